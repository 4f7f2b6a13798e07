/*
 * Routes taps on the ad flipper either to the global list ad or to the ad of whichever banner is
 * showing.
 */
package com.mobile.app.ads;

import android.view.View;

import com.mobile.app.ad.AdItem;
import com.mobile.app.main.GEInstance;

class AdClickListener
  implements View.OnClickListener
{
  final AdFlipper owner;
  
  AdClickListener(AdFlipper flipper)
  {
    this.owner = flipper;
  }
  
  public void onClick(View view)
  {
    if (GEInstance.isOpenList) {
      GEInstance.loadListAd();
    } else {
      // Reads the AdItem tag that AdParseTask set on each banner view.
      AdItem adItem = (AdItem)this.owner.iflipper.getCurrentView().getTag();
      adItem.loadAd(this.owner.context);
    }
  }
}
