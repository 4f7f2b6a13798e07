/*
 * Passes each name in the inspector's softList to GEList.adManager's listeners. It then sends egg
 * times the inspector's score parameter, cut to an int, as text to GEInstance.listenerManager.
 * Either manager is skipped when null.
 */
package com.mobile.app.utils;

import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;

// 刷新SoftEntry列表
class SoftListRefresher implements Runnable {
	final GESoftInspector inspector;
	private final int egg;

	SoftListRefresher(GESoftInspector inspector, int egg) {
		this.inspector = inspector;
		this.egg = egg;
	}

	@Override
	public void run() {
		if (GEList.adManager != null) {
			for (String name : inspector.softList)
				GEList.adManager.notifyListeners(name);
		}
		if (GEInstance.listenerManager != null) {
			GEInstance.listenerManager.notifyListeners(String.valueOf((int) (egg * inspector.getScoreParam())));
		}
	}
}
