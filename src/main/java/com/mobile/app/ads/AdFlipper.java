/*
 * Shows a rotating banner of ads inside a layout supplied by the caller. Calling execute() runs
 * fetchAds on a background thread, which leaves the server response in content. onPostExecute then
 * calls showAds, which starts AdParseTask on a new thread to turn that text into tagged
 * ImageViews. Each view is posted to FlipHandler, which adds it to the flipper and places the
 * flipper in the container. The helper classes read content, context, iflipper, container, handler
 * and log directly, so these fields are their shared state.
 */
package com.mobile.app.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.UiUtils;
import com.mobile.app.utils.VersionToastListener;

public class AdFlipper
  extends AsyncTask
{
  private int animationType;
  LinearLayout container = null;
  String content = "";
  Context context = null;
  /**
   * A Handler made with the no-argument constructor binds to the Looper of the thread that
   * constructs it, so building AdFlipper on the UI thread keeps the view changes there.
   */
  Handler handler = new FlipHandler(this);
  ViewFlipper iflipper = null;
  private int offset;
  /**
   * One Runnable is reused, and each successful showAds starts a fresh thread running it.
   */
  private Runnable parseTask = new AdParseTask(this);
  
  public AdFlipper(Context context, int offset, int animationType, LinearLayout container)
  {
    this.context = context;
    // Negative offsets are clamped, so -3 is sent as offset=0.
    if (offset < 0) {
      this.offset = 0;
    } else {
      this.offset = offset;
    }
    this.iflipper = new ViewFlipper(context);
    this.iflipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    this.iflipper.setOnClickListener(new AdClickListener(this));
    this.iflipper.setOnLongClickListener(new VersionToastListener(context));
    // Switches banners every 30000 ms, which is 30 seconds.
    this.iflipper.setFlipInterval(30000);
    this.container = container;
    this.animationType = animationType;
    // Types 0 to 4 each pick a set of animations, and any other value gets the same animations as
    // 0.
    switch (animationType)
    {
    case 0: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geupin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geupout")));
      break;
    case 1: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geleftin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geleftin")));
      break;
    case 2: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
      break;
    case 3: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "gespacein")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "gespaceout")));
      break;
    case 4: 
    {
      // The view-switch animations are cleared so that only the spin runs.
      this.iflipper.setInAnimation(null);
      this.iflipper.setOutAnimation(null);
      FlipAnimation flipAnimation = new FlipAnimation(0.0F, 360.0F, 20.0F, true, this.iflipper);
      flipAnimation.setDuration(2000L);
      // The 28000 ms delay plus the 2000 ms spin add up to the 30000 ms flip interval.
      flipAnimation.setStartOffset(28000L);
      // The spin goes forward and back forever.
      flipAnimation.setRepeatMode(Animation.REVERSE);
      flipAnimation.setRepeatCount(Animation.INFINITE);
      flipAnimation.setInterpolator(new DecelerateInterpolator());
      this.iflipper.startAnimation(flipAnimation);
      break;
    }
    default: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geupin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(context, UiUtils.getResourceId(context, "anim", "geupout")));
      break;
    }
    // Flipping starts while the flipper is still empty, and FlipHandler adds the banners later.
    this.iflipper.startFlipping();
  }
  
  /**
   * Logs only when GEInstance.isOpenTest is set, using the simple class name as the tag: "class
   * com.mobile.app.ads.AdFlipper" is cut after its last dot to "AdFlipper".
   */
  void log(String message)
  {
    if (GEInstance.isOpenTest) {
      Log.e(getClass().toString().substring(1 + getClass().toString().lastIndexOf("."), getClass().toString().length()), message);
    }
  }
  
  /**
   * This is a blocking request made from doInBackground. With offset 5 the URL ends in "offset=5"
   * followed by AdConfig.queryParams. The response text stays in content for AdParseTask, and true
   * comes back whatever the server sent.
   */
  protected Boolean fetchAds(Void... params)
  {
    this.content = UiUtils.postForm(AdConfig.serverUrl + "adinteractive.php?" + "offset=" + this.offset + AdConfig.queryParams, null, null);
    return Boolean.valueOf(true);
  }
  
  /**
   * Uses the same type mapping as the constructor but does not restart flipping, and type 4 starts
   * its spin at once.
   */
  public void setAnimationType(int animationType)
  {
    this.animationType = animationType;
    switch (animationType)
    {
    default: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geupin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geupout")));
      return;
    case 0: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geupin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geupout")));
      return;
    case 1: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geleftin")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "geleftin")));
      return;
    case 2: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.fade_in));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, android.R.anim.fade_out));
      return;
    case 3: 
      this.iflipper.setInAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "gespacein")));
      this.iflipper.setOutAnimation(AnimationUtils.loadAnimation(this.context, UiUtils.getResourceId(this.context, "anim", "gespaceout")));
      return;
    case 4: 
      this.iflipper.setInAnimation(null);
      this.iflipper.setOutAnimation(null);
      FlipAnimation flipAnimation = new FlipAnimation(0.0F, 360.0F, 20.0F, true, this.iflipper);
      flipAnimation.setDuration(2000L);
      flipAnimation.setStartOffset(28000L);
      flipAnimation.setRepeatMode(Animation.REVERSE);
      flipAnimation.setRepeatCount(Animation.INFINITE);
      this.iflipper.startAnimation(flipAnimation);
      return;
    }
  }
  
  /**
   * Runs on the UI thread from onPostExecute. Parsing goes to a separate thread because
   * AdParseTask downloads images, and Android forbids network calls on the main thread.
   */
  protected void showAds(Boolean success)
  {
    if (success.booleanValue())
    {
      // A type 4 spin is left running, and for any other type the flipper's running animation is
      // stopped.
      if (this.animationType != 4) {
        this.iflipper.clearAnimation();
      }
      new Thread(this.parseTask).start();
    }
  }
  
  /**
   * Shows or hides the whole container, not just the flipper.
   */
  public void setVisibility(int visibility)
  {
    container.setVisibility(visibility);
  }
  
  protected Object doInBackground(Object... params)
  {
    // The untyped AsyncTask gets its arguments as an Object array; the typed helper ignores them,
    // so it is called with none.
    return fetchAds();
  }
  
  protected void onPostExecute(Object result)
  {
    showAds((Boolean)result);
  }
  
  protected void onPreExecute()
  {
    super.onPreExecute();
  }
}
