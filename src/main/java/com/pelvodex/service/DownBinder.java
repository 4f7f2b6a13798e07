/*
 * Gives clients that bind to DownService a direct reference to that service instance.
 */
package com.pelvodex.service;

import android.os.Binder;

public class DownBinder extends Binder {

	final DownService service;

	public DownBinder(DownService service) {
		this.service = service;
	}

	public DownService getService() {
		return service;
	}
}
