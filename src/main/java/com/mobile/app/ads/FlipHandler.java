/*
 * Attaches banner views from the parse thread on the handler's thread, and puts the flipper back
 * into the owner's container each time.
 */
package com.mobile.app.ads;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.mobile.app.ad.AdItem;

class FlipHandler extends Handler
{
  final AdFlipper owner;
  
  FlipHandler(AdFlipper flipper)
  {
    this.owner = flipper;
  }
  
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 100: 
      ImageView imageView = (ImageView)message.obj;
      this.owner.iflipper.addView(imageView);
      // The flipper may already be a child of the container, and a view can have only one parent,
      // so the container is emptied before the flipper is added again.
      this.owner.container.removeAllViews();
      this.owner.iflipper.startFlipping();
      this.owner.container.addView(this.owner.iflipper);
      this.owner.log("interViewFlipper.getChildCount()=" + this.owner.iflipper.getChildCount() + "\t" + ((AdItem)imageView.getTag()).getName());
      break;
    default: 
      break;
    }
  }
}
