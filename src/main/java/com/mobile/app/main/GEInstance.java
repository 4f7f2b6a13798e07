/*
 * Keeps the SDK's shared static state. init must run first because it stores the application
 * context, reads the device's ANDROID_ID into GEUID and starts a GESoftInspector thread;
 * loadListAd then starts GEList from that context.
 */
package com.mobile.app.main;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mobile.app.adlist.GEList;
import com.mobile.app.adlist.MessageDispatcher;
import com.mobile.app.utils.GESoftInspector;

/**
 * SDK的全局状态，宿主启动时调用一次init(Context)
 */
public class GEInstance {
	// 日志开关
	public static boolean isOpenTest = false;
	// 点击广告时打开应用列表
	public static boolean isOpenList = false;
	// 设备标识
	public static String GEUID = "";
	// 服务器返回的提示信息
	public static String requestMessage = "";
	// 下载服务连接
	public static ServiceConnection connection = null;
	// 积分监听
	public static MessageDispatcher listenerManager = new MessageDispatcher();
	// 主线程处理器
	public static Handler uiHandler = new UiHandler(Looper.getMainLooper());
	static Context context = null;

	// 初始化SDK
	public static void init(Context mContext) {
		// The application context outlives any activity, and loadListAd needs
		// FLAG_ACTIVITY_NEW_TASK because it starts an activity from it.
		context = mContext.getApplicationContext();
		GEUID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Each init call starts another inspector thread, and the tests call init before every
		// test.
		new GESoftInspector(context).start();
	}

	// 打开应用列表
	public static void loadListAd() {
		Intent intent = new Intent(context, GEList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 解绑下载服务
	public static void unbindService(Context mContext) {
		if (connection != null) {
			// An IllegalArgumentException, thrown when this context did not bind the connection,
			// is swallowed and the connection is cleared anyway.
			try {
				mContext.unbindService(connection);
			} catch (IllegalArgumentException e) {
				// 由其他Context绑定
			}
			connection = null;
		}
	}
}
