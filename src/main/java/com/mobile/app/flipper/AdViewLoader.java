/*
 * Parses the ad reply off the UI thread and builds one row view per ad entry. Each row holds a
 * centred, single-line TextView with a 40×40 icon, and its tag is the ad's AdItem. Each row is
 * sent to the flipper's handler with what = 200 as soon as it is built. An exception stops the
 * remaining entries, but rows already sent stay in the flipper.
 */
package com.mobile.app.flipper;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.app.ad.AdItem;
import com.mobile.app.utils.UiUtils;

import org.json.JSONObject;

class AdViewLoader implements Runnable {
	final AdFlipper adFlipper;

	AdViewLoader(AdFlipper adFlipper) {
		this.adFlipper = adFlipper;
	}

	@Override
	public void run() {

		try {
			adFlipper.logDebug("content:" + adFlipper.responseJson);

			// The literal "Null" reply and any status other than 1 produce no views.
			if (!adFlipper.responseJson.equals("Null")) {
				JSONObject json = new JSONObject(adFlipper.responseJson);
				int status = json.getInt("status");

				adFlipper.logDebug("status:" + status);

				if (status == 1) {// 请求成功

					int widthPixel = adFlipper.context.getResources()
							.getDisplayMetrics().widthPixels;
					int heightPixel = adFlipper.context.getResources()
							.getDisplayMetrics().heightPixels;

					adFlipper.logDebug("widthPixel=" + widthPixel + "\theightPixel="
							+ heightPixel);

					float sysScaleWidth;

					// 判断是否为横屏
					if (widthPixel < heightPixel) {
						sysScaleWidth = (float) widthPixel / 480;
					} else
						sysScaleWidth = (float) heightPixel / 480;

					adFlipper.logDebug("sysScaleWidth=" + sysScaleWidth);

					JSONObject appjson = new JSONObject(
							json.getString("data"));

					// Keys are expected to be "1" through "n" with no gaps, where n is the number
					// of keys. A missing key throws and ends the loop in the catch below.
					int jsonOBJLength = appjson.length();
					TextView[] nameTextViews = new TextView[jsonOBJLength];
					LinearLayout[] itemLayouts = new LinearLayout[jsonOBJLength];

					for (int i = 0; i < jsonOBJLength; i++) {
						JSONObject one = new JSONObject(
								appjson.getString(String.valueOf(i + 1)));

						// 填充数据
						String softName = one.getString("title");
						int softID = one.getInt("appid");
						String iconUrl = one.getString("logo");
						int linkType = one.getInt("linktype");
						String softUrl = one.getString("download");
						String softComm = one.getString("recommend");
						// Blocking download on this worker thread, one per entry.
						Drawable iconDrawable = UiUtils
								.downloadDrawable(iconUrl);
						String packageName = one.getString("packagename");

						// Layout
						LinearLayout itemLayout = new LinearLayout(adFlipper.context);
						itemLayout.setLayoutParams(new ViewGroup.LayoutParams(
								widthPixel, ViewGroup.LayoutParams.WRAP_CONTENT));

						// TextView
						nameTextViews[i] = new TextView(adFlipper.context);
						// Text only ever grows from 14: a scale of 1.5 gives 21, and any scale of
						// 1 or less keeps 14.
						if (sysScaleWidth > 1)
							nameTextViews[i].setTextSize(14 * sysScaleWidth);
						else
							nameTextViews[i].setTextSize(14);
						nameTextViews[i]
								.setBackgroundColor(adFlipper.backgroundColor);
						nameTextViews[i].setTextColor(adFlipper.textColor);
						nameTextViews[i].setGravity(Gravity.CENTER);

						AdItem adItem = new AdItem(softID, linkType, softUrl,
								softName, softComm,
								UiUtils.toBitmap(iconDrawable), packageName);

						// AdClickListener reads this tag when the row is showing, and FlipHandler
						// reads it for logging.
						itemLayout.setTag(adItem);

						Drawable scaleIconDrawable = UiUtils.scaleDrawable(
								adFlipper.context, iconDrawable, 40, 40);

						nameTextViews[i].setCompoundDrawablesWithIntrinsicBounds(
								scaleIconDrawable, null, null, null);

						nameTextViews[i].setText(" " + softComm);

						nameTextViews[i].setSingleLine(true);

						itemLayout.setGravity(Gravity.CENTER);

						itemLayout.addView(nameTextViews[i]);

						itemLayouts[i] = itemLayout;

						// 200 matches the case in FlipHandler. The row is built here but attached
						// on the handler's thread.
						Message msg = new Message();
						msg.what = 200;
						msg.obj = itemLayout;

						adFlipper.handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			adFlipper.logDebug("analysisJsonException");
		}
	}
}
