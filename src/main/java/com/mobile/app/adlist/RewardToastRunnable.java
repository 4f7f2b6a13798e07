/*
 * Credits a reward on the main thread. The raw reward is scaled by scoreParam and truncated, then
 * added to the score and shown in a toast.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.content.SharedPreferences;

class RewardToastRunnable implements Runnable {
	
	private final int reward;
	final AppDownloadTask task;

	RewardToastRunnable(AppDownloadTask appdownloadtask, int reward) {
		task = appdownloadtask;
		this.reward = reward;
	}

	public void run() {
		task.owner.addScore(((int)(reward*(task.owner.getScoreParam()))));
		SharedPreferences sp = task.context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		// The unit text is read from the "spname" preferences under "buttonunit", with a built-in
		// default when that key is absent.
		task.owner.showToast("恭喜你得到" + (int)(reward*(task.owner.getScoreParam())) + sp.getString("buttonunit", "金币"));
	}
}
