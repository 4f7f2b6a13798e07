/*
 * On a long press, shows a toast with the SDK version and GEInstance.GEUID. It adds a label for
 * whichever of two known server addresses AdConfig.serverUrl equals, or "null" for any other.
 * Returning false reports the long click as not consumed.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;

/**
 * 获取SDK测试版信息
 */
public class VersionToastListener implements View.OnLongClickListener {
	private Context context;

	public VersionToastListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onLongClick(View v) {
		if (AdConfig.serverUrl.equals("http://api.example/vtest/")) {
			Toast.makeText(
					context,
					"v:1.2.0.8\tu:" + GEInstance.GEUID + "\t"
							+ "i:vtest", Toast.LENGTH_SHORT).show();
		} else if (AdConfig.serverUrl.equals("http://api.example/v4/")) {
			Toast.makeText(
					context,
					"v:1.2.0.8\tu:" + GEInstance.GEUID + "\t"
							+ "i:v4", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					context,
					"v:1.2.0.8\tu:" + GEInstance.GEUID + "\t"
							+ "i:null", Toast.LENGTH_SHORT).show();
		}
		return false;
	}
}
