/*
 * Fetches one push advertisement from the server and shows it as a system notification that opens
 * GELaunchNotify when tapped. The work runs as an AsyncTask. onPreExecute, on the UI thread,
 * creates a bare notification and gets the notification manager into fields. doInBackground posts
 * to the adpush endpoint and fills that same notification from the JSON reply. onPostExecute posts
 * it under a new id, but only if filling succeeded. The task must therefore be started with
 * execute(), so that onPreExecute sets both fields before the other steps read them.
 */
package com.mobile.app.adpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationPusher extends AsyncTask<Void, Void, Boolean> {
	private Context context;
	private NotificationManager notificationManager;
	private Notification notification;

	public NotificationPusher(Context mainContext) {
		context = mainContext;
	}

	/**
	 * 生成Notification id （自增）
	 */
	private int generateNotifyId() {
		// The counter is kept in private preferences so that ids keep rising across restarts. The
		// default is 49999, so the first id is 50000 and the next is 50001. Distinct ids keep a
		// new notification from replacing an earlier one.
		SharedPreferences sp = context.getSharedPreferences(
				"spname", Context.MODE_PRIVATE);
		int notifyId = sp.getInt("geNotifyID", 49999) + 1;
		sp.edit().putInt("geNotifyID", notifyId).commit();
		return notifyId;
	}

	/**
	 * Logs at error level only while GEInstance.isOpenTest is true. The tag is the class's
	 * toString() cut after its last dot, so "class com.mobile.app.adpush.NotificationPusher"
	 * becomes "NotificationPusher".
	 */
	private void logDebug(String message) {
		if (GEInstance.isOpenTest)
			Log.e(this.getClass()
					.toString()
					.substring(
							this.getClass().toString().lastIndexOf(".") + 1,
							this.getClass().toString().length()), message);
	}

	/**
	 * 解析获得的通知广告数据，并填充到通知中
	 */
	private boolean fillNotification(String content, Notification notification) {

		logDebug("content:" + content);

		// The literal reply "Null" means no ad is available, so nothing is filled and no
		// notification is shown.
		if (content.equals("Null"))
		{
			return false;
		} else {
			JSONObject json;
			int status;
			try {

				// A reply that is not JSON, or that has no status key, returns false.
				json = new JSONObject(content);

				status = json.getInt("status");

			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}

			logDebug("status:" + status);

			// Only status 1 fills the notification. Statuses 0 and 2, and any other value, all end
			// in false.
			switch (status) {
			case 0:
				return false;
			case 1:// 请求成功
				try {

					JSONObject appjson = new JSONObject(
							json.getString("data"));

					// data is an object keyed by position strings. Only the entry under key "1" is
					// used here.
					JSONObject one = new JSONObject(appjson
							.getString(String.valueOf(1)));

					// 填充数据
					String packageName = one.getString("packagename");

					int softID = one.getInt("appid");

					// 软件图标
					String iconUrl = one.getString("logo");

					// The download blocks, which is acceptable because this method is called from
					// doInBackground. A null result is handled by the fallback further down.
					Bitmap iconBitmap = UiUtils.downloadBitmap(iconUrl);

					String softName = one.getString("title");

					logDebug("softName=" + softName);

					String softUrl = one.getString("download");
					String softComm = one.getString("recommend");
					String softVersion = one.getString("versionname");
					// get() plus String.valueOf accepts softsize whether the server sends it as a
					// number or as a string.
					String softSize = String.valueOf(one.get("softsize"));
					String softIntroduce = one.getString("content");

					String imageType = one.getString("imgtype");

					// appimage holds a JSON string that is parsed again here to reach img1 and
					// img2.
					JSONObject imgJsonString = new JSONObject(
							one.getString("appimage"));

					String[] imgUrls = new String[2];
					imgUrls[0] = imgJsonString.getString("img1");
					imgUrls[1] = imgJsonString.getString("img2");

					// 启动广告
					Intent intent = new Intent(context,
							GELaunchNotify.class);

					// Every parsed field travels as an extra, so the activity opened on tap can
					// show the ad without fetching it again.
					intent.putExtra("iconUrl", iconUrl);
					intent.putExtra("softName", softName);
					intent.putExtra("softComm", softComm);
					intent.putExtra("softUrl", softUrl);
					intent.putExtra("packageName", packageName);
					intent.putExtra("softID", softID);
					intent.putExtra("softVersion", softVersion);
					intent.putExtra("softSize", softSize);
					intent.putExtra("softIntroduce", softIntroduce);

					intent.putExtra("imageType", imageType);
					intent.putExtra("softImageUrl1", imgUrls[0]);
					intent.putExtra("softImageUrl2", imgUrls[1]);

					PackageManager pManager = context.getPackageManager();

					notification.tickerText = softComm;
					// The custom layout and the ids of its views are looked up by name at runtime
					// through UiUtils.getResourceId.
					notification.contentView = new RemoteViews(
							context.getPackageName(),
							UiUtils.getResourceId(context,
									"layout", "genotiwatch"));

					notification.contentView
							.setTextViewText(UiUtils.getResourceId(
									context, "id", "genotiwatchTitle"),
									softName);
					// The notice line shows the host app's label followed by 推荐, in parentheses.
					notification.contentView
							.setTextViewText(
									UiUtils.getResourceId(context, "id",
											"genotiwatchNotice"),
									"(" + pManager.getApplicationLabel(
													context.getApplicationInfo())
													+ "推荐)");

					notification.contentView
							.setTextViewText(UiUtils.getResourceId(
									context, "id", "genotiwatchComm"),
									softComm);

					notification.contentIntent = PendingIntent
							.getActivity(
									context,
									0,
									intent,
									Intent.FLAG_ACTIVITY_NEW_TASK);

					// If the logo download returned null, the AdConfig.downloadIcon drawable is
					// converted to a bitmap and used instead.
					if (iconBitmap != null) {
						notification.contentView.setImageViewBitmap(UiUtils
								.getResourceId(context, "id",
										"genotiwatchIcon"), iconBitmap);
					} else {
						notification.contentView.setImageViewBitmap(UiUtils
								.getResourceId(context, "id",
										"genotiwatchIcon"), UiUtils.toBitmap(context
										.getResources().getDrawable(
												AdConfig.downloadIcon)));
					}

					return true;

				} catch (JSONException e1) {
					e1.printStackTrace();
					logDebug("analysisPushJson:JSONException");
				}
				break;
			case 2:
				return false;
			}
		}
		return false;
	}

	@Override
	protected Boolean doInBackground(Void... params) {		
	
		// 连接网络
		String serverUrl = AdConfig.serverUrl
				+ "adpush.php?"
				+ AdConfig.queryParams;
		
		// The raw reply goes straight to fillNotification. The notification it fills was already
		// created in onPreExecute.
		String content = UiUtils.postForm(serverUrl, null,
				null);
		// 获得服务器返回的数据，并填充上数据而生成一个通知
		return fillNotification(content, notification);

	}

	/**
	 * Runs on the UI thread. The notification is posted only when fillNotification returned true.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		// 显示通知
		if (result) {
			//生成自增的通知ID
			int id = generateNotifyId();
			notificationManager.notify(id, notification);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Gets the manager and builds the base notification here, before doInBackground fills it.
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = AdConfig.downloadIcon;
		notification.when = System.currentTimeMillis();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
	}

}
