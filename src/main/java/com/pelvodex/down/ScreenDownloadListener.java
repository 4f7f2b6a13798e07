/*
 * Turns every download callback into one log line appended to MainActivity.logBuilder plus a
 * message to the activity's handler, which MainHandler uses to refresh the screen.
 */
package com.pelvodex.down;

import android.os.Message;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;
import com.pelvodex.listener.DownloadCallback;

import java.util.Queue;

// 下载事件：写入日志并交给界面
class ScreenDownloadListener implements DownloadCallback {
	/**
	 * LOG only refreshes the log; PROGRESS carries downloaded and total bytes in arg1 and arg2
	 * with the speed as obj; FINISHED sets the bar to full.
	 */
	static final int LOG = 0;
	static final int PROGRESS = 1;
	static final int FINISHED = 2;

	final MainActivity activity;

	ScreenDownloadListener(MainActivity activity) {
		this.activity = activity;
	}

	private void post(int what, String line, int arg1, int arg2, Object obj) {
		// The append is locked because callbacks and MainHandler's read of the text can run on
		// different threads.
		synchronized (activity.logBuilder) {
			activity.logBuilder.append(line).append("\n");
		}
		Message msg = activity.handler.obtainMessage(what, arg1, arg2, obj);
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onFinished(DownBean downBean) {
		post(FINISHED, downBean.getTitle() + " 下载完成：" + downBean.getSaveFile(), 0, 0, null);
	}

	@Override
	public void onFailed(DownBean downBean, int code) {
		post(LOG, downBean.getTitle() + " 下载失败，错误类型：" + code, 0, 0, null);
	}

	@Override
	public void onProgress(DownBean downBean, int speed, int downloaded, int totalSize) {
		post(PROGRESS, downBean.getTitle() + " 已下载 " + downloaded + "/" + totalSize, downloaded, totalSize, speed);
	}

	@Override
	public void onStart(DownloaderBean downloaderBean) {
		post(LOG, downloaderBean.getId() + " 号下载空间开始", 0, 0, null);
	}

	@Override
	public void onStateChanged(DownloaderBean downloaderBean, int currentState) {
		post(LOG, downloaderBean.getDownBean().getTitle() + " 已取消", 0, 0, null);
	}

	@Override
	public void onQueueUpdated(Queue queue, int newSize, DownBean downBean, int currentState) {
		// State 1 reads as joining the queue; any other state reads as a start, with newSize
		// printed as the downloader slot.
		post(LOG, downBean.getTitle() + (currentState == 1 ? " 加入下载队列" : " 开始下载，下载空间 " + newSize), 0, 0, null);
	}

	@Override
	public void onQueueItemChanged(Queue queue, DownBean downBean, int position) {
		// Position 1 means already downloading, 2 means already queued, and any other value means
		// a failed add.
		post(LOG, downBean.getTitle() + (position == 1 ? " 正在下载" : position == 2 ? " 已在下载队列" : " 加入下载队列失败"), 0, 0, null);
	}

	@Override
	public void onQueueDownloaderChanged(Queue queue, DownloaderBean downloaderBean) {
		post(LOG, downloaderBean.getId() + " 号下载空间：" + downloaderBean.getDownBean().getTitle(), 0, 0, null);
	}
}
