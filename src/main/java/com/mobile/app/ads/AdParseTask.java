/*
 * Runs on a worker thread and turns the JSON in the owner's content into banner views. A status-1
 * response carries a data object whose entries each give a banner image, a logo and app details.
 * Each entry whose banner downloads gets an ImageView sized to the screen and tagged with an
 * AdItem. The views are handed one at a time to the owner's handler, so they are attached on the
 * handler's thread.
 */
package com.mobile.app.ads;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.UiUtils;

import org.json.JSONObject;

class AdParseTask
  implements Runnable
{
  final AdFlipper owner;
  
  AdParseTask(AdFlipper flipper)
  {
    this.owner = flipper;
  }
  
  public void run()
  {
    try
    {
      this.owner.log("content:" + this.owner.content);
      // A literal "Null" response, or any status other than 1, ends the task without producing
      // views.
      if (!this.owner.content.equals("Null"))
      {
        JSONObject json = new JSONObject(this.owner.content);
        int status = json.getInt("status");
        this.owner.log("status:" + status);
        if (status == 1)
        {
          int widthPixel = this.owner.context.getResources().getDisplayMetrics().widthPixels;
          int heightPixel = this.owner.context.getResources().getDisplayMetrics().heightPixels;
          this.owner.log("widthPixel=" + widthPixel + "\theightPixel=" + heightPixel);
          JSONObject data = new JSONObject(json.getString("data"));
          int count = data.length();
          // Slots for entries whose banner fails to download stay null.
          ImageView[] iv = new ImageView[count];
          // Entries are keyed "1".."count"
          for (int index = 1; index <= count; index++)
          {
            JSONObject item = new JSONObject(data.getString(String.valueOf(index)));
            Bitmap adBitmap = UiUtils.downloadBitmap(item.getString("adpic"));
            // Without the banner bitmap the entry is skipped, and its logo is not fetched.
            if (adBitmap != null)
            {
              String title = item.getString("title");
              String recommend = item.getString("recommend");
              String logoUrl = item.getString("logo");
              int appId = item.getInt("appid");
              int linkType = item.getInt("linktype");
              String download = item.getString("download");
              String packageName = item.getString("packagename");
              Bitmap logoBitmap = UiUtils.downloadBitmap(logoUrl);
              iv[(index - 1)] = new ImageView(this.owner.context);
              // In portrait the view takes the full screen width and a height of 60 scaled by
              // width/480, so a 720 px screen gives scale 1.5 and a 720x90 view. Screens under 480
              // px wide get a fixed height of 60.
              if (widthPixel < heightPixel)
              {
                double scale = widthPixel / 480.0D;
                if (widthPixel >= 480) {
                  iv[(index - 1)].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, (int)(60.0D * scale)));
                } else {
                  iv[(index - 1)].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, 60));
                }
              }
              else
              {
                // Landscape uses 90% of the width, so a 1280 px screen gives scale 2.4 and a
                // 1152x144 view.
                double scale = 0.9D * widthPixel / 480.0D;
                if (widthPixel >= 480) {
                  iv[(index - 1)].setLayoutParams(new ViewGroup.LayoutParams((int)(480.0D * scale), (int)(60.0D * scale)));
                } else {
                  iv[(index - 1)].setLayoutParams(new ViewGroup.LayoutParams(widthPixel, 60));
                }
              }
              iv[(index - 1)].setPadding(2, 2, 2, 2);
              iv[(index - 1)].setImageBitmap(adBitmap);
              iv[(index - 1)].setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
              AdItem adItem = new AdItem(appId, linkType, download, title, recommend, logoBitmap, packageName);
              // AdClickListener and FlipHandler read this tag back.
              iv[(index - 1)].setTag(adItem);
              Message message = new Message();
              // FlipHandler acts only on code 100 and ignores any other code.
              message.what = 100;
              message.obj = iv[(index - 1)];
              this.owner.handler.sendMessage(message);
            }
          }
          return;
        }
      }
    }
    catch (Exception e)
    {
      // Any parse error or missing key stops the remaining entries, but views already sent stay in
      // the flipper.
      e.printStackTrace();
      this.owner.log("analysisJsonException");
    }
  }
}
