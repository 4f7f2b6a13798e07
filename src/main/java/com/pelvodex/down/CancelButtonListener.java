/*
 * On tap, cancels every download in MainActivity's bound service; downService must already be
 * connected.
 */
package com.pelvodex.down;

import android.view.View;

// 取消全部下载
class CancelButtonListener implements View.OnClickListener {
	final MainActivity activity;

	CancelButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downService.cancelAll();
	}
}
