/*
 * Receives download events for a DownloadTask: it logs through the task, shows the notification
 * when an item joins the queue, posts progress to the task's handler, and on finish cancels the
 * notification and installs the saved apk.
 */
package com.mobile.app.utils;

import android.widget.Toast;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;
import com.pelvodex.listener.DownloadCallback;

import java.io.File;
import java.util.Queue;

// 下载回调接口
class DownloadListener implements DownloadCallback {
	final DownloadTask task;

	DownloadListener(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void onFinished(DownBean downBean) {
		// 下载成功
		task.logDebug(downBean.getTitle() + " 下载完成" + "\n");
		// 关闭下载状态通知
		task.cancelNotification(downBean);
		//定义安装包
		String apkName = downBean.getTitle() + downBean.getPostfix();
		// The file is rebuilt from title plus postfix, e.g. "runner" + ".apk" gives
		// downloadDir/runner.apk, so it must match the name the download was saved under.
		task.logDebug("finish--"+apkName);
		File file = new File(task.downloadDir, apkName);

		// 安装APK安装包
		task.installApk(file,downBean);
	}

	@Override
	public void onFailed(DownBean downBean, int errorCode) {
		// 下载失败
		task.logDebug(downBean.getTitle() + " 下载失败，错误类型为: " + errorCode + "\n");
		// A failure only logs and removes the notification; nothing retries.
		task.cancelNotification(downBean);
	}

	@Override
	public void onProgress(DownBean downBean, int speed, int downloaded, int totalSize) {
		// 下载进度更新
		task.handler.post(new ProgressUpdater(this, downBean, downloaded, totalSize, speed));
	}

	@Override
	public void onStart(DownloaderBean bean) {

	}

	@Override
	public void onStateChanged(DownloaderBean bean, int state) {
		task.logDebug(bean.getId() + " 号下载空间，暂停下载元素："
				+ bean.getDownBean().getTitle() + "\n");
	}

	@Override
	public void onQueueUpdated(Queue queue, int downloaderId,
			DownBean downBean, int state) {

		// State 1 means the item entered the queue, which also shows the status-bar notification;
		// state 2 means it was assigned to a downloader.
		switch (state) {
		case 1:
			task.logDebug(downBean.getTitle() + " 成功加入下载队列" + "\n");
			// 显示状态栏通知
			task.showNotification();
			break;
		case 2:
			task.logDebug(downBean.getTitle() + " 被分配到到 " + downloaderId
					+ " 下载空间" + "\n");
			break;
		default:
			break;
		}
	}

	@Override
	public void onQueueItemChanged(Queue queue, DownBean downBean,
			int state) {
		// State 1 is an item already downloading and state 2 an item already queued; each only
		// shows a toast.
		switch (state) {
		case 1:
			task.logDebug(downBean.getTitle() + "  正在下载，无须添加" + "\n");
			//show toast tips
			Toast.makeText(task.context, downBean.getTitle()+" 正在下载", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			// show toast tips
			Toast.makeText(task.context, downBean.getTitle()+" 已加入下载队列", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onQueueDownloaderChanged(Queue queue,
			DownloaderBean downloader) {
		DownBean downBean = downloader.getDownBean();
		task.logDebug(downloader.getId() + " 号下载空间，下载元素 : " + downBean.getTitle()
				+ " 开始！\n");

	}
}
