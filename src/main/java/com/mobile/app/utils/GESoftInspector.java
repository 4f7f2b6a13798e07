/*
 * A daemon thread that every three seconds checks each queued SoftEntry's package. Once one is
 * installed it removes it, reports it to success.php, adds the returned egg times the stored
 * scoreParam (default 1.0) to the saved score and posts a SoftListRefresher to the main thread.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 安装检查：每隔几秒检查下载过的应用是否已安装，
 * 已安装的通知服务器领取积分，并刷新应用列表
 */
public class GESoftInspector extends Thread {
	// 待检查的应用
	public static List<SoftEntry> checkEntries = new CopyOnWriteArrayList<SoftEntry>();
	// 已安装的应用包名
	List<String> softList = new CopyOnWriteArrayList<String>();
	private Context context;

	public GESoftInspector(Context context) {
		this.context = context;
		setDaemon(true);
	}

	// 积分倍数
	float getScoreParam() {
		return context.getSharedPreferences("spname", Context.MODE_PRIVATE).getFloat("scoreParam", 1.0F);
	}

	// 检查一遍
	void check() {
		for (SoftEntry entry : checkEntries) {
			try {
				context.getPackageManager().getPackageInfo(entry.getName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				continue;
			}
			// 只有移出列表的线程领取奖励
			if (!checkEntries.remove(entry))
				continue;
			softList.add(entry.getName());
			String content = UiUtils.postForm(AdConfig.serverUrl + "success.php?" + "did=" + entry.getId() + "&do=1"
					+ AdConfig.queryParams, null, null);
			try {
				JSONObject json = new JSONObject(content);
				if (json.getInt("status") == 1) {
					int egg = json.getInt("egg");
					SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
					// E.g. score 10, egg 30 and scoreParam 1.5 give 10 + 45 = 55; the float
					// product is truncated, and a negative total is saved as 0.
					int score = sp.getInt("score", AdConfig.defaultScore) + (int) (egg * getScoreParam());
					sp.edit().putInt("score", score >= 0 ? score : 0).commit();
					GEInstance.uiHandler.post(new SoftListRefresher(this, egg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			check();
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
