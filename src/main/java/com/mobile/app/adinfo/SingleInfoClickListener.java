/*
 * Starts a SingleDownloadTask when clicked. It uses the icon given at construction, the name,
 * comment, URL, package name and id from softInfo, and info for the context the download needs.
 */
package com.mobile.app.adinfo;

import android.graphics.Bitmap;
import android.view.View;

class SingleInfoClickListener implements android.view.View.OnClickListener {
    final GESingleInfo info;
    private final Bitmap icon;
    private final GESingleInfo softInfo;

    @Override
    public void onClick(View view) {
        (new SingleDownloadTask(info, icon, softInfo.getSoftName(), softInfo.getSoftComment(), softInfo.getSoftDownUrl(), softInfo.getSoftPackageName(), softInfo.getSoftID())).execute(new Void[0]);
    }

    SingleInfoClickListener(GESingleInfo info, Bitmap icon, GESingleInfo softInfo) {
        super();
        this.info = info;
        this.icon = icon;
        this.softInfo = softInfo;
    }
}
