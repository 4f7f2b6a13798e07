/*
 * Starts a MultipleDownloadTask for one list entry when its row is clicked. The adapter's info
 * supplies the context, and the entry supplies its own icon, name, comment, URL, package name and
 * id.
 */
package com.mobile.app.adinfo;

import android.view.View;

class MultipleInfoClickListener implements android.view.View.OnClickListener {
    final MultipleInfoAdapter adapter;
    private final GEDumutipleInfo info;

    @Override
    public void onClick(View view) {
        (new MultipleDownloadTask(adapter.info, info.getSoftIcon(), info.getSoftName(), info.getSoftComment(), info.getSoftDownUrl(), info.getSoftPackageName(), info.getSoftID())).execute(new Void[0]);
    }

    MultipleInfoClickListener(MultipleInfoAdapter infoAdapter, GEDumutipleInfo info) {
    	super();
        adapter = infoAdapter;
        this.info = info;
    }
}
