package com.mobile.app.adlist;

class MessageToastRunnable implements Runnable {
    private final String message;
    final AppDownloadTask task;

    MessageToastRunnable(AppDownloadTask appdownloadtask, String s) {
		task = appdownloadtask;
	message = s;
    }

    public void run() {
		task.owner.showToast(message);
    }
    
}
