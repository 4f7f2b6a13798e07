/*
 * Loads one page of recommended apps for a GEList off the UI thread. onPreExecute sends message 2.
 * The background step posts to adrecommend.php with list.page and parses the reply, which queues
 * each app to the list's handler. onPostExecute marks the list loaded and sends 1, then sends 0
 * only when parsing succeeded.
 */
package com.mobile.app.adlist;

import android.os.AsyncTask;

import com.mobile.app.config.AdConfig;

class AppListLoadTask extends AsyncTask
{

    final GEList list;

    protected Boolean loadInBackground(Void avoid[])
    {
        String content = list.postJson(AdConfig.serverUrl + "adrecommend.php?" + "page=" + list.page + AdConfig.queryParams, "");
        return Boolean.valueOf(list.parseAppList(content));
    }

    protected void handleResult(Boolean loaded)
    {
        // Set whether or not the page parsed, so loaded only means the request has finished.
        list.loaded = true;
        list.sendMessageWhat(1);
        if(loaded.booleanValue())
            list.sendMessageWhat(0);
    }

    protected void updateProgress(Void avoid[])
    {
        super.onProgressUpdate(avoid);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return loadInBackground((Void[])aobj);
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        handleResult((Boolean)obj);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        list.sendMessageWhat(2);
    }

    @Override
    protected void onProgressUpdate(Object aobj[])
    {
        updateProgress((Void[])aobj);
    }

    AppListLoadTask(GEList gelist)
    {
        super();
        list = gelist;
    }
}
