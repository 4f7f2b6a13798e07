/*
 * Updates MainActivity's progress bar and text for PROGRESS and FINISHED messages and refreshes
 * the log text for every message.
 */
package com.pelvodex.down;

import android.os.Handler;
import android.os.Message;

// 界面更新：进度、大小、速度和日志
class MainHandler extends Handler {
	final MainActivity activity;

	MainHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ScreenDownloadListener.PROGRESS) {
			// Long math avoids overflow: 30,000,000 of 60,000,000 bytes gives 3,000,000,000 /
			// 60,000,000 = 50, and a zero total shows 0.
			int percent = msg.arg2 > 0 ? (int) (msg.arg1 * 100L / msg.arg2) : 0;
			activity.progressBar.setProgress(percent);
			activity.progressText.setText(percent + "%  " + MainActivity.formatSize(msg.arg1) + "/"
					+ MainActivity.formatSize(msg.arg2) + "  " + MainActivity.formatSize((Integer) msg.obj) + "/s");
		} else if (msg.what == ScreenDownloadListener.FINISHED) {
			activity.progressBar.setProgress(100);
		}
		// Locked because ScreenDownloadListener appends to logBuilder under the same lock.
		synchronized (activity.logBuilder) {
			activity.logText.setText(activity.logBuilder.toString());
		}
	}
}
