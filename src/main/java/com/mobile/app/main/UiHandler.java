/*
 * Runs on the main looper and, for what 2 only, toasts the bundle's requestMessage string using
 * GEInstance.context, so init must have run.
 */
package com.mobile.app.main;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

// 主线程消息：2 显示服务器提示信息
class UiHandler extends Handler {
	UiHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			Toast.makeText(GEInstance.context, msg.getData().getString("requestMessage"), Toast.LENGTH_SHORT).show();
		}
	}
}
