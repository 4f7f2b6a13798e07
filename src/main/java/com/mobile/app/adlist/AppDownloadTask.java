/*
 * Runs an app download request off the main thread. doInBackground hands over to executeDownload,
 * which asks the server for a download id for appId and starts a DownloadTask only when that id is
 * nonzero. parseDownloadJson posts the server's message as a toast on the main looper. When the
 * reply's status is not 1, it opens packageName instead. If that reply still carries a nonzero
 * did, it reports success to the server and parses the reward reply, which can post a reward
 * toast. Both request paths share the GEList owner for networking, logging and toasts.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.mobile.app.config.AdConfig;
import com.mobile.app.utils.DownloadTask;

import org.json.JSONObject;

class AppDownloadTask extends AsyncTask {
    final GEList owner;

    private String appName;
    private String appComment;
    private String appUrl;
    private String packageName;
    private Bitmap icon;
    Context context;
    private int appId;

    public AppDownloadTask(GEList gelist, Context context, String appName, String appComment, String appUrl,
			    Bitmap icon, String packageName, int appId) {
		super();
		owner = gelist;
		this.context = context;
		this.appName = appName;
		this.appComment = appComment;
		this.appUrl = appUrl;
		this.icon = icon;
		this.packageName = packageName;
		this.appId = appId;
    }
    
    
    private int requestDownloadId()
    {
    	String jsonString = "";
    	// The query string is built by plain concatenation, so AdConfig.queryParams is appended
    	// right after the id with no separator added here. For example, appId 7 gives serverUrl +
    	// "down.php?appid=7" + queryParams.
    	String requestUrl = AdConfig.serverUrl + "down.php?" + "appid=" + appId + AdConfig.queryParams;
		// postJson gets an empty body string, and its reply replaces jsonString before the
		// download id is parsed from it.
		jsonString = owner.postJson(requestUrl, jsonString);
		int did = parseDownloadJson(jsonString);
		return did;
    }
    

	//解析服务器返回的json数据
	private int parseRewardJson(String jsonString)
	{
		
		try 
		{
			// A literal "Null" reply is treated as no data and skipped. A null reply, or one
			// without status or egg, throws and ends in the catch, so no reward is given.
			if(!jsonString.equals("Null"))
			{				
				JSONObject jsonObject  = new JSONObject(jsonString);
				owner.log("status:" + jsonObject.getInt("status"));
				if(1 == jsonObject.getInt("status")){
					
					int reward_egg = jsonObject.getInt("egg");
					// The Handler is bound to the context's main looper because this runs on the
					// background thread, while the score update and toast in RewardToastRunnable
					// must run on the UI thread.
					Handler handler = new Handler(context.getMainLooper()); 
					handler.post(new RewardToastRunnable(this,reward_egg));

				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			owner.log("analysisJsonException");
		}
		// Always returns 0, so callers use this method only for its side effects.
		return 0;
	}
    
	
	//解析服务器返回的json数据
	private int parseDownloadJson(String jsonString)
	{
		// did stays 0 unless status is 1, so a "Null" reply, a parse failure or any other status
		// all mean no download is started.
		int did = 0;
		String message = null;
		try 
		{
			if(!jsonString.equals("Null"))
			{				
				JSONObject jsonObject  = new JSONObject(jsonString);
				message =  jsonObject.getString("message");
				// The message toast is posted before status is read, so it shows for success and
				// failure replies alike.
				Handler handler = new Handler(owner.getMainLooper()); 
				handler.post(new MessageToastRunnable(this,message));
				int status = jsonObject.getInt("status");
				owner.log("status:" + status);
				if(1 == status){
					did = jsonObject.getInt("did");
				}else{
					// On a non-1 status, packageName is opened through its launch intent, then
					// success.php is called with do=1 if the reply's did is nonzero.
					PackageManager packageManager = context.getPackageManager();  
					Intent i = packageManager.getLaunchIntentForPackage(packageName); 
					context.startActivity(i); 
					int successDid = jsonObject.getInt("did");
					if(successDid != 0){
						String jsonString2 = "";
						String requestUrl2 = AdConfig.serverUrl + "success.php?" + "did=" + successDid + "&do=1" + AdConfig.queryParams;
						jsonString2 = owner.postJson(requestUrl2, jsonString2);
						owner.log("didJsonString:" + jsonString2);
						// The reward reply is parsed here only for its score and toast side
						// effects; did is still 0, so executeDownload starts no download on this
						// path.
						parseRewardJson(jsonString2);
					}
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			owner.log("analysisJsonException");
		}
		return did;
	}
    
	
	
	
    protected Boolean executeDownload(Void[] as)
	{
		// Runs on the AsyncTask worker thread, which keeps the blocking network calls in
		// requestDownloadId off the UI thread.
		int did = requestDownloadId();//获取DID，不为0才下载
		if(did != 0)
			(new DownloadTask(context, appName, appComment, appUrl,
					icon, packageName, did)).start();
		// Returns null, so postResult always receives a null Boolean.
		return null;
	}

    protected void postResult(Boolean result)
    {
    	super.onPostExecute(result);
    }
    
    
    protected void onPreExecute()
    {
    	super.onPreExecute();
    }

	/**
	 * The AsyncTask is used without type arguments, so these overrides cast the Object array and
	 * result to the typed helpers.
	 */
	@Override
	protected Object doInBackground(Object[] as) {
		return executeDownload((Void[])as);
	}
	

	@Override
	protected void onPostExecute(Object obj) {
		postResult((Boolean)obj);
	}
}
