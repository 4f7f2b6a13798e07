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

class SingleDownloadTask extends AsyncTask {
    final GESingleInfo info;
    private Bitmap icon;
    private String packageName;
    private String softComment;
    private String softName;
    private int softId;
    private String downUrl;

    protected Boolean downloadInBackground(Void... avoid) {
        int i;

        i = fetchDownloadId(softId);

        if (i != 0)
        {

            DownloadTask downloadtask = new DownloadTask(info.context, softName, softComment, downUrl, icon, packageName, i);
            downloadtask.start();
        }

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

    public SingleDownloadTask(GESingleInfo gesingleinfo1, Bitmap bitmap, String string, String string1, String string2, String string3, int i) {
        super();
        info = gesingleinfo1;
        icon = bitmap;
        softName = string;
        softComment = string1;
        downUrl = string2;
        packageName = string3;
        softId = i;
    }

	private int fetchDownloadId(int softId)
	{ 
    	String content = UiUtils.postForm(AdConfig.serverUrl + "down.php?" + "appid=" + softId + AdConfig.queryParams, null, null);
        return parseDownloadId(content);
	}

    // Forwards the server message to the UI and returns the download id, or 0 on failure
    private int parseDownloadId(String s)
    {
        int i;
        i = 0;
        JSONObject jsonobject;

        try
        {
        	if(!s.equals("Null")){
	            jsonobject = new JSONObject(s);
	            GEInstance.requestMessage = jsonobject.getString("message");
	            Message message = new Message();
	            message.what = 2;
	            message.getData().putString("requestMessage", GEInstance.requestMessage);
	            GEInstance.uiHandler.sendMessage(message);
	            if (jsonobject.getInt("status") == 1)
	            {
	                i = jsonobject.getInt("did");
	            }
        	}
        }catch (Exception e){
            e.printStackTrace();
            Log.e("GEInstance", "analysisJsonException");
        }
        return i;
    }
}
