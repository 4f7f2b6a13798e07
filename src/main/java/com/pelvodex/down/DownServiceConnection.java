/*
 * Stores the bound download service in MainActivity and only then registers the activity's
 * listener, so downService is set when registration runs; on disconnect the field goes back to
 * null.
 */
package com.pelvodex.down;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvodex.service.DownBinder;

// 下载服务连接
class DownServiceConnection implements ServiceConnection {
	final MainActivity activity;

	DownServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.downService = ((DownBinder) service).getService();
		activity.registerListener();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.downService = null;
	}
}
