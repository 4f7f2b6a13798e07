package com.mobile.app.utils;

import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;

// 刷新SoftEntry列表
class SoftListRefresher implements Runnable {
	final GESoftInspector inspector;
	private final int progress;

	SoftListRefresher(GESoftInspector inspector, int progress) {
		this.inspector = inspector;
		this.progress = progress;
	}

	@Override
	public void run() {
		if (GEList.adManager != null) {
			for (String name : inspector.softList)
				GEList.adManager.notifyListeners(name);
		}
		if (GEInstance.listenerManager != null) {
			GEInstance.listenerManager.notifyListeners(String.valueOf((int) (progress * inspector.getCount())));
		}
	}
}
