/*
 * Runs one download request off the UI thread for an entry of the multi-item ad list. The
 * constructor stores the entry's icon, name, comment, URL, package name and id. doInBackground
 * forwards to downloadInBackground, which posts the id to the server's down.php endpoint and
 * parses the JSON reply into a download id. It starts a DownloadTask only when that id is nonzero.
 * Parsing also stores the server's message in GEInstance.requestMessage and sends it to
 * GEInstance.uiHandler with what 2.
 */
package com.mobile.app.adinfo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.DownloadTask;
import com.mobile.app.utils.UiUtils;

import org.json.JSONObject;

class MultipleDownloadTask extends AsyncTask {
    /**
     * The shared list info; only its context is read here, to build the DownloadTask.
     */
    final GEDumutipleInfo info;
    private Bitmap icon;
    private String packageName;
    private String softComment;
    private String softName;
    private int softId;
    private String downUrl;

    protected Boolean downloadInBackground(Void... avoid) {
        int did = fetchDownloadId(softId);

        // did is 0 when the request failed, the reply was the "Null" marker or status was not 1,
        // and then no download starts.
        if (did != 0)
        {

            DownloadTask downloadtask = new DownloadTask(info.context, softName, softComment, downUrl, icon, packageName, did);
            downloadtask.start();
        }

		// The result is always null, so onPostExecute and handleResult receive null.
		return null;
    }

    protected void handleResult(Boolean boolean1) {
        super.onPostExecute(boolean1);
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return downloadInBackground((Void[])aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((Boolean)obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public MultipleDownloadTask(GEDumutipleInfo info, Bitmap icon, String softName, String softComment, String downUrl, String packageName, int softId) {
        super();
        this.info = info;
        this.icon = icon;
        this.softName = softName;
        this.softComment = softComment;
        this.downUrl = downUrl;
        this.packageName = packageName;
        this.softId = softId;
    }

	private int fetchDownloadId(int softId)
	{ 
    	// The query is appid followed directly by AdConfig.queryParams; for example, softId 42
    	// gives down.php?appid=42 and then those params.
    	String content = UiUtils.postForm(AdConfig.serverUrl + "down.php?" + "appid=" + softId + AdConfig.queryParams, null, null);
        return parseDownloadId(content);
	}

    // Forwards the server message to the UI and returns the download id, or 0 on failure
    private int parseDownloadId(String content)
    {
        int did = 0;
        JSONObject jsonobject;

        try
        {
        	// The literal string "Null" marks a failed request. A null content throws here and is
        	// caught, which leaves did at 0.
        	if(!content.equals("Null")){
	            jsonobject = new JSONObject(content);
	            GEInstance.requestMessage = jsonobject.getString("message");
	            Message message = new Message();
	            message.what = 2;
	            message.getData().putString("requestMessage", GEInstance.requestMessage);
	            GEInstance.uiHandler.sendMessage(message);
	            if (jsonobject.getInt("status") == 1)
	            {
	                did = jsonobject.getInt("did");
	            }
        	}
        }catch (Exception e){
            e.printStackTrace();
            Log.e("GEInstance", "analysisJsonException");
        }
        return did;
    }
}
