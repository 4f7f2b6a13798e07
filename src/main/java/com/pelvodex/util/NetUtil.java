/*
 * Opens HTTP connections for the download tasks and tells whether the device has a network.
 */
package com.pelvodex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络工具类
 * 
 */
public class NetUtil {

	/**
	 * 打开连接，跟随重定向
	 * @param link 下载地址
	 * @return
	 */
	public static HttpURLConnection openConnection(String link) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setInstanceFollowRedirects(true);
		return conn;
	}

	/**
	 * 网络是否可用
	 * @param context 上下文
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
