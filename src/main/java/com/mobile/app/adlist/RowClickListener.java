/*
 * Handles taps on a whole list row the same way as the download button. An installed app is
 * opened; any other app starts an AppDownloadTask for that row.
 */
package com.mobile.app.adlist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

class RowClickListener implements android.view.View.OnClickListener {
	final GEListAdapter adapter;
	private final int position;

	RowClickListener(GEListAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}
	
	public void onClick(View view)
    {
		// Installed state is read from the AppInfo when the tap happens, not when the row was
		// bound.
		if (adapter.getApp(position).isInstalled()) {
			try {
				PackageManager packageManager = adapter.owner.getPackageManager();
				Intent i = packageManager.getLaunchIntentForPackage(adapter.getApp(position).getPackageName());
				adapter.owner.startActivity(i);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			 (new AppDownloadTask(adapter.owner, adapter.owner, adapter.getApp(position).getName(), adapter.getApp(position).getComment(), adapter.getApp(position).getUrl(), GEList.drawableToBitmap(adapter.getApp(position).getIcon()), adapter.getApp(position).getPackageName(), adapter.getApp(position).getAppId())).execute(new Void[0]);
		}
    }
}
