/*
 * Finishes the detail activity once its dialog is dismissed, so the activity closes together with
 * the dialog.
 */
package com.mobile.app.adpush;

import android.content.DialogInterface;

class NotifyDismissListener implements DialogInterface.OnDismissListener {
	final GELaunchNotify activity;

	NotifyDismissListener(GELaunchNotify geLaunchNotify) {
		super();
		activity = geLaunchNotify;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		activity.finish();
	}
}
