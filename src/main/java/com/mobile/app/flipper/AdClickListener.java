/*
 * Handles taps on the flipper: it opens the list ad when GEInstance.isOpenList is set, and
 * otherwise loads the AdItem tagged on the view currently showing.
 */
package com.mobile.app.flipper;

import android.view.View;

import com.mobile.app.ad.AdItem;
import com.mobile.app.main.GEInstance;

class AdClickListener implements View.OnClickListener {
	final AdFlipper adFlipper;

	AdClickListener(AdFlipper adFlipper) {
		this.adFlipper = adFlipper;
	}

	@Override
	public void onClick(View v) {
		if (GEInstance.isOpenList)
			GEInstance.loadListAd();
		else
			((AdItem) adFlipper.flipper.getCurrentView().getTag()).loadAd(adFlipper.context);
	}
}
