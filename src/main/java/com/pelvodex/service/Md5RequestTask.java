package com.pelvodex.service;

import com.pelvodex.bean.DownBean;

/**
 * Defers task.requestServerMd5 for the captured item and url so it runs wherever this
 * Runnable is posted.
 */
class Md5RequestTask implements Runnable {

	final DownloadTask task;
	private final DownBean item;
	private final String url;

	Md5RequestTask(DownloadTask task, DownBean item, String url) {
		this.task = task;
		this.item = item;
		this.url = url;
	}

	@Override
	public void run() {
		task.requestServerMd5(item, url);
	}
}
