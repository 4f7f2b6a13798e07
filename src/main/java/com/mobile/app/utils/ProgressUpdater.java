/*
 * Refreshes a download's status-bar notification with its latest progress. It finds the
 * DownloadTask from the bean's tag, logs progress, speed and sizes, then rewrites the title
 * percentage and a determinate bar. The update is skipped when showNotification has not created a
 * notification yet.
 */
package com.mobile.app.utils;

import android.app.Notification;

import com.pelvodex.bean.DownBean;

// 下载进度更新
class ProgressUpdater implements Runnable {
	final DownloadListener listener;
	private final int downloaded;
	private final DownBean downBean;
	private final int totalSize;
	private final int speed;

	ProgressUpdater(DownloadListener listener, DownBean downBean, int downloaded,
			int totalSize, int speed) {
		this.listener = listener;
		this.downBean = downBean;
		this.downloaded = downloaded;
		this.totalSize = totalSize;
		this.speed = speed;
	}

	@Override
	public void run() {
		// 显示下载进度
		DownloadTask task = (DownloadTask) this.downBean.getTag();
		// Progress is a fraction, so 256000 of 1024000 bytes gives 0.25, shown as 25% with bar
		// value 25. Speed uses integer KB, so 20480 bytes/s reads "20KB/S".
		float progress = downloaded / (float) totalSize;
		String speedText = speed / 1024 + "KB/S";
		String sizeText = DownloadTask.formatFileSize(downloaded)
				+ "/" + DownloadTask.formatFileSize(totalSize);
		this.listener.task.logDebug(task.appName + "\t" + progress + "\t"
				+ speedText + "\t" + sizeText + "\t" + this.downBean.getId());
		// 更新状态栏进度通知
		Notification notification = task.notification;
		if (notification != null) {
			notification.contentView.setTextViewText(
					UiUtils.getResourceId(this.listener.task.context, "id",
							"genotidownTitle"), task.appName + " "
							+ (int) (progress * 100) + "%");
			notification.contentView.setProgressBar(UiUtils
					.getResourceId(this.listener.task.context, "id",
							"genotidownProgress"), 100,
					(int) (progress * 100), false);
			this.listener.task.notificationManager.notify(
					task.notificationId,
					notification);
		}
	}
}
