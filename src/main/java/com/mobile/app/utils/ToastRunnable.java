/*
 * Shows a short toast centred on the screen, wrapped as a Runnable so it can be posted to a
 * Handler and run on that handler's thread.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

// 显示Toast用于异步调用
class ToastRunnable implements Runnable {
	private final Context context;
	private final String message;

	ToastRunnable(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public void run() {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
