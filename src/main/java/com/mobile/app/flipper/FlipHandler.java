/*
 * Runs on the looper AdFlipper's handler was created on. For each what = 200 message, it adds the
 * row to the flipper, restarts flipping and makes the flipper the container's only child.
 */
package com.mobile.app.flipper;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.mobile.app.ad.AdItem;

class FlipHandler extends Handler {
	final AdFlipper adFlipper;

	FlipHandler(AdFlipper adFlipper) {
		this.adFlipper = adFlipper;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			LinearLayout adLayout = (LinearLayout) msg.obj;
			adFlipper.flipper.addView(adLayout);
			// The flipper is already the container's child from onPostExecute. Removing all views
			// first lets it be added again without the already-has-a-parent error.
			adFlipper.container.removeAllViews();
			adFlipper.flipper.startFlipping();
			adFlipper.container.addView(adFlipper.flipper);

			adFlipper.logDebug("miniViewFlipper.getChildCount()="
					+ adFlipper.flipper.getChildCount() + "\t"
					+ ((AdItem) adLayout.getTag()).getName());

		default:
			break;
		}
	}
}
