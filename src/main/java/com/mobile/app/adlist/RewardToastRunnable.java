package com.mobile.app.adlist;

import android.content.SharedPreferences;

class RewardToastRunnable implements Runnable {
	
	private final int reward;
	final AppDownloadTask task;

	RewardToastRunnable(AppDownloadTask appdownloadtask, int i) {
		task = appdownloadtask;
		reward = i;
	}

	public void run() {
		task.owner.addScore(((int)(reward*(task.owner.getScoreParam()))));
		SharedPreferences sp = task.context.getSharedPreferences("spname", 0);
		task.owner.showToast((new StringBuilder("恭喜你得到")).append((int)(reward*(task.owner.getScoreParam()))).append(sp.getString("buttonunit", "金币")).toString());
	}
}
