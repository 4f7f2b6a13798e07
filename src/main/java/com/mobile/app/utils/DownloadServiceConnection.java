/*
 * Links binding of the download service to a DownloadTask. When connected, it stores the binder's
 * service in the task and starts the download. When disconnected, it clears the service, after
 * which startDownload does nothing.
 */
package com.mobile.app.utils;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvodex.service.DownBinder;

// 下载服务连接
class DownloadServiceConnection implements ServiceConnection {
	final DownloadTask downloadTask;

	DownloadServiceConnection(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// 绑定成功，取得服务
		downloadTask.logDebug("服务绑定成功");
		DownBinder downBinder = (DownBinder) service;
		downloadTask.downService = downBinder.getService();
		// 开启下载
		downloadTask.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// 服务断开
		downloadTask.logDebug("下载服务绑定失败");
		downloadTask.downService = null;
	}
}
