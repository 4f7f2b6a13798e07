/*
 * Shows the message as a short toast, using the owning task's service as the Context.
 */
package com.pelvodex.service;

import android.widget.Toast;

class ToastTask implements Runnable {

	final DownloadTask task;
	private final String message;

	ToastTask(DownloadTask task, String message) {
		this.task = task;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(task.service, message, Toast.LENGTH_SHORT).show();
	}
}
