/*
 * Downloads the detail pictures and icon for GELaunchNotify off the main thread, writing them into
 * the activity's fields, then shows the detail screen unless the activity is finishing.
 */
package com.mobile.app.adpush;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.mobile.app.utils.UiUtils;

// 在后台下载详情的图片和图标，完成后显示详情对话框
class DetailImageTask extends AsyncTask<Void, Void, Void> {
	final GELaunchNotify activity;

	DetailImageTask(GELaunchNotify geLaunchNotify) {
		super();
		activity = geLaunchNotify;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// imageBitmaps must be at least as long as imageUrls; a failed download stores whatever
		// downloadBitmap returns.
		for (int i = 0; i < activity.imageUrls.length; i++) {
			Bitmap bitmap = UiUtils.downloadBitmap(activity.imageUrls[i]);
			activity.imageBitmaps[i] = bitmap;
		}
		activity.iconBitmap = UiUtils.downloadBitmap(activity.iconUrl);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (!activity.isFinishing())
			activity.showSingleScreen2();
	}
}
