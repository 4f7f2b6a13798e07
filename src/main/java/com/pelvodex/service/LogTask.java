package com.pelvodex.service;

import com.pelvodex.bean.DownBean;

/**
 * Defers task.requestServerMd5 for the captured item and server MD5 so it runs wherever this
 * Runnable is posted.
 */
class LogTask implements Runnable {

	final DownloadTask task;
	private final DownBean item;
	private final String serverMd5;

	LogTask(DownloadTask task, DownBean item, String serverMd5) {
		this.task = task;
		this.item = item;
		this.serverMd5 = serverMd5;
	}

	@Override
	public void run() {
		task.requestServerMd5(item, serverMd5);
	}
}
