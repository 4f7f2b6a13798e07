/*
 * Background request for a pushed app's download. It asks down.php for a download id and sends the
 * server message to GEInstance.uiHandler as a what-2 message. A DownloadTask starts only when
 * status is 1 and the returned id is nonzero. Unlike AppDownloadTask, a non-1 status does nothing
 * beyond sending that message.
 */
package com.mobile.app.adpush;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.DownloadTask;
import com.mobile.app.utils.UiUtils;

import org.json.JSONObject;

class NotifyDownloadTask extends AsyncTask {
	final GELaunchNotify activity;
	private String softName;
	private String comment;
	private String url;
	private String packageName;
	private Bitmap bitmap;
	private int appId;

	public NotifyDownloadTask(GELaunchNotify geLaunchNotify, Bitmap bitmap,
			String softName, String softComment, String softUrl, String packageName, int softId) {
		super();
		activity = geLaunchNotify;
		this.bitmap = bitmap;
		this.softName = softName;
		comment = softComment;
		url = softUrl;
		this.packageName = packageName;
		appId = softId;
	}

	

	private int requestDownloadId(int appId) {
		String jsonString = "";
		String requestUrl = AdConfig.serverUrl + "down.php?"
				+ "appid=" + appId + AdConfig.queryParams;
		// postForm is called with null for both extra arguments, and its reply is parsed for the
		// download id.
		jsonString = UiUtils.postForm(requestUrl, null, null);

		int did = parseDownloadJson(jsonString);
		return did;
	}

	// 解析服务器返回的json数据
	private int parseDownloadJson(String jsonString) {
		int did = 0;
		try {
			if (!jsonString.equals("Null")) {
				JSONObject jsonObject = new JSONObject(jsonString);
				// The message is kept in the static GEInstance.requestMessage and also copied into
				// the outgoing message's bundle under "requestMessage".
				GEInstance.requestMessage = jsonObject.getString("message");

				Message message = new Message();
				message.what = 2;
				message.getData().putString("requestMessage",
						GEInstance.requestMessage);
				GEInstance.uiHandler.sendMessage(message);
				int status = jsonObject.getInt("status");
				if (1 == status) {
					did = jsonObject.getInt("did");
				}
			}
		} catch (Exception e) {
			// Any failure, including a null reply or a missing key, leaves did at 0, so no
			// download starts.
			e.printStackTrace();
			Log.e("GEInstance", "analysisJsonException");
		}
		return did;
	}

	protected Boolean executeDownload(Void[] as) {
		int did = requestDownloadId(appId);
		if (did != 0)
			(new DownloadTask(activity, softName, comment, url, bitmap,
					packageName, did)).start();
		// Always returns null, which onPostExecute only forwards to the superclass.
		return null;
	}

	protected void postResult(Boolean result) {
		super.onPostExecute(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object[] as) {
		return executeDownload((Void[]) as);
	}

	@Override
	protected void onPostExecute(Object obj) {
		postResult((Boolean) obj);
	}
}
