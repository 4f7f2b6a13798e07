package com.mobile.app.config;

/**
 * SDK配置：服务器地址、请求参数、默认积分和下载图标
 */
public class AdConfig {
	// 广告服务器地址
	public static String serverUrl = "http://api.example/v4/";
	// 每个请求末尾附加的参数
	public static String queryParams = "";
	// 默认积分
	public static int defaultScore = 0;
	// 通知栏下载图标
	public static int downloadIcon = android.R.drawable.stat_sys_download;
}
