/*
 * Shows a server message as a toast through the download task's owner once it is posted to a
 * main-looper Handler.
 */
package com.mobile.app.adlist;

class MessageToastRunnable implements Runnable {
    private final String message;
    final AppDownloadTask task;

    MessageToastRunnable(AppDownloadTask appdownloadtask, String message) {
		task = appdownloadtask;
	this.message = message;
    }

    public void run() {
		task.owner.showToast(message);
    }
    
}
