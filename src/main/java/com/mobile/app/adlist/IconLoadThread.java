/*
 * Loads one app's icon on a background thread, but only while an entry with the same package name
 * (case ignored) is still in the owner's infos list. The drawable is stored on the app, and a
 * what-5 message passes it to the list handler.
 */
package com.mobile.app.adlist;

import android.graphics.drawable.Drawable;

class IconLoadThread extends Thread {
    private AppInfo app;
    final GEList owner;

    public IconLoadThread(GEList gelist, AppInfo appinfo)
    {
		super();
		owner = gelist;
		app = appinfo;
    }

    public void run()
    {
		if (owner.infos == null)
		    return;
		for (int i = 0; i < owner.infos.size(); i++) {
		    if (app == null)
			break;
		    if (!((AppInfo) owner.infos.get(i)).getPackageName().equalsIgnoreCase(app.getPackageName()))
			continue;
		    Drawable drawable = owner.loadIcon(app.getIconUrl());
		    app.setIcon(drawable);
		    owner.sendMessage(5, app);
		    break;
		}

    }
}
