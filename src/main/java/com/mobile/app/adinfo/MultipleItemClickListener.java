/*
 * Handles item clicks on a list by starting a MultipleDownloadTask for the entry at the clicked
 * position in infos. The shared info object supplies the context for the download.
 */
package com.mobile.app.adinfo;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class MultipleItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GEDumutipleInfo info;
    /**
     * Indexed directly by the clicked position, so its order must match the rows the list view
     * shows.
     */
    private final List infos;

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        (new MultipleDownloadTask(info, ((GEDumutipleInfo)infos.get(i)).getSoftIcon(), ((GEDumutipleInfo)infos.get(i)).getSoftName(), ((GEDumutipleInfo)infos.get(i)).getSoftComment(), ((GEDumutipleInfo)infos.get(i)).getSoftDownUrl(), ((GEDumutipleInfo)infos.get(i)).getSoftPackageName(), ((GEDumutipleInfo)infos.get(i)).getSoftID())).execute(new Void[0]);
    }

    MultipleItemClickListener(GEDumutipleInfo info, List infos) {
        super();
        this.info = info;
        this.infos = infos;
    }
}
