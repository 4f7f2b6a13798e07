/*
 * Drives one game download from binding the service to installing the game. start binds
 * DownService through a DownloadServiceConnection, whose callback sets downService and calls
 * startDownload. startDownload builds a DownBean tagged with this task, registers a
 * DownloadListener and enqueues the bean. showNotification posts the status-bar entry under
 * notificationId, which ProgressUpdater later rewrites. installApk opens the package installer and
 * queues a SoftEntry for GESoftInspector to check. Fields without private are read or written
 * directly by those helper classes in the package.
 */
package com.mobile.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.pelvodex.bean.DownBean;
import com.pelvodex.service.DownService;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 游戏下载控制类
 * 
 *		负责处理游戏下载状态
 *		单次游戏下载完全由该类驱动
 */
public class DownloadTask {
	// 上下文
	Context context = null;
	// 状态栏消息管理器
	NotificationManager notificationManager = null;
	// 通知信息
	Notification notification = null;
	// 游戏应用名称（例如：愤怒的小鸟等）
	String appName = null;
	// 通知提示信息
	private String tickerText = null;
	// 游戏应用图标
	private Bitmap iconBitmap = null;
	// 游戏下载地址
	private String downloadUrl = null;
	// 游戏应用ID
	private String appId = null;
	// 通知信息ID
	int notificationId;
	// 异步执行器
	Handler handler = null;
	// 下载服务
	DownService downService = null;
	// 下载目录
	String downloadDir = Environment.getExternalStorageDirectory() + "/download/";

	// 构造函数
	public DownloadTask(Context context, String appName,
			String tickerText, String downloadUrl, Bitmap iconBitmap,
			String appId, int notificationId) {
		super();
		this.context = context;
		this.appName = appName;
		this.tickerText = tickerText;
		this.downloadUrl = downloadUrl;
		this.iconBitmap = iconBitmap;
		this.appId = appId;
		this.notificationId = notificationId;
		// A Handler on the main looper, so work posted to it runs on the UI thread.
		handler = new Handler(context.getMainLooper());
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// 获取ResourceId
	private int getResourceId(Context context, String type, String name) {
		// Finds the static field name in the app's generated R$type class by reflection, e.g.
		// R$layout. A missing class or field is logged and yields 0, and field.get ignores its
		// argument for a static field.
		int rid = 0;
		Class<?> c = null;
		try {
			c = Class.forName(context.getPackageName() + ".R$" + type);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			return rid;
		}
		Field field = null;
		try {
			field = c.getField(name);
		} catch (SecurityException e) {
			e.printStackTrace();
			return rid;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return rid;
		}
		try {
			rid = Integer.parseInt((field.get(field.getName())).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return rid;
	}

	// 格式化文件大小，例如：100KB 100M
	public static String formatFileSize(double fileSize) {
		// Zero or negative sizes give an empty string. Bytes become KB first, then sizes above
		// 1024 KB are shown in MB with two decimals and the rest in KB with one. For example,
		// 512000 bytes gives 500 KB, printed "500.0K", and 2097152 bytes gives 2048 KB, printed
		// "2.00M".
		String result = "";
		if (fileSize > 0) {
			DecimalFormat df1 = new DecimalFormat("#.0");
			DecimalFormat df2 = new DecimalFormat("#.00");
			fileSize = (double) (fileSize / 1024f);
			if (fileSize > 1024f) {

				BigDecimal b = new BigDecimal(fileSize / 1024f);
				result = df2.format(b) + "M";
			} else {

				BigDecimal b = new BigDecimal(fileSize);
				result = df1.format(b) + "K";
			}
		}

		return result;
	}

	// 取消下载通知
	void cancelNotification(DownBean downBean) {
		// The notification to cancel comes from the task stored in the bean's tag by
		// startDownload, not from this instance.
		DownloadTask task = (DownloadTask) downBean.getTag();
		notificationManager.cancel(task.notificationId);
	}
	
	
	// 安装Apk
	final void installApk(File file, DownBean down) {
		// FLAG_ACTIVITY_NEW_TASK lets the installer activity start from a context that is not an
		// Activity.
		Intent install = new Intent();
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		install.setAction(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(install);
		// 将该游戏应用加入GESoftInspector中进行安装状态检查
		SoftEntry softEntry = new SoftEntry(Integer.valueOf(down.getId()), 
				down.getPackageName());
		// The id parses back to an int because startDownload set it from notificationId. The entry
		// pairs that id with the package name for later install-state checks.
		GESoftInspector.checkEntries.add(softEntry);
	}

	// 打印日志信息
	void logDebug(String message) {
		// 判断日志输出开关
		if (GEInstance.isOpenTest) {
			// 获取SDK日志标签
			String TAG = getClass().toString().substring(
					getClass().toString().lastIndexOf(".") + 1,
					getClass().toString().length());
			// The tag is the text after the last dot of the class string, so "class
			// com.mobile.app.utils.DownloadTask" gives "DownloadTask". Nothing is logged unless
			// GEInstance.isOpenTest is set.
			Log.e(TAG, message);
		}
	}

	// 绑定下载服务
	private void bindDownService() {
		Intent intent = new Intent(context, DownService.class);
		// Starting the service as well as binding it keeps it running apart from this binding.
		// BIND_AUTO_CREATE creates it if needed, and onServiceConnected then continues with
		// startDownload.
		context.startService(intent);
		DownloadServiceConnection downConn = new DownloadServiceConnection(
				this);
		context.bindService(intent, downConn, Context.BIND_AUTO_CREATE);
		
		// The connection is kept in GEInstance.connection so it stays reachable outside this task.
		GEInstance.connection = downConn;
	}

	// 开始下载
	final void startDownload() {
		// 判断是否绑定服务成功
		if (downService != null) {
			// 构造下载任务属性信息
			DownBean down = new DownBean();
			// Runs only once the service is bound. The id is notificationId as text, and the file
			// is saved in downloadDir as title plus ".apk", so id 7 and app "Game" give
			// "7_Game.apk".
			down.setId(String.valueOf(notificationId));
			logDebug("softDID=" + down.getId());
			down.setPackageName(appId);
			down.setPostfix(".apk");
			down.setSavePath(downloadDir);
			down.setTitle(notificationId + "_" + appName);
			down.setLink(downloadUrl);
			logDebug(downloadUrl + "\t" + down.getId());
			down.setSaveFileName(down.getTitle() + down.getPostfix());
			// The tag lets the listener and progress code recover this task from the bean.
			down.setTag(this);
			//注册下载监听器
			registerListener();
			// 开始下载
			downService.enqueue(down);
		}
	}

	// 注册下载监听器
	private void registerListener() {
		// Needs downService already set, and runs before enqueue so the listener is in place when
		// the download is queued.
		downService.setListener(new DownloadListener(this));
	}

	// 显示状态栏通知
	final void showNotification() {
		notification = new Notification();
		notification.icon = AdConfig.downloadIcon;
		notification.when = System.currentTimeMillis();
		notification.tickerText = tickerText;
		// FLAG_AUTO_CANCEL removes the entry when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),
				(getResourceId(context, "layout", "genotidown")));
		if (iconBitmap != null) {
			notification.contentView.setImageViewBitmap(getResourceId(context,
					"id", "genotidownIcon"), iconBitmap);
		}
		notification.contentView.setTextViewText(getResourceId(context, "id",
				"genotidownTitle"), appName + " " + 0 + "%");
		// The bar starts indeterminate at 0%, and ProgressUpdater later switches it to determinate
		// progress out of 100.
		notification.contentView.setProgressBar(
				getResourceId(context, "id", "genotidownProgress"), 100, 0,
				true);
		notification.contentIntent = PendingIntent.getActivity(context, 0,new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		// 发出通知
		notificationManager.notify(notificationId, notification);
	}

	// 外部开始调用接口
	public void start() {
		// The public entry point: it only binds the service, and the download starts later when
		// the connection callback fires.
		bindDownService();
	}
}
