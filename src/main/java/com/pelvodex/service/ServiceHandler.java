/*
 * Handler bound to the given looper, the main looper in DownService, with no message handling of
 * its own.
 */
package com.pelvodex.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

	final DownService service;

	public ServiceHandler(DownService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
