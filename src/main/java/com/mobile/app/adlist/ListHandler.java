/*
 * Applies list updates on the thread that owns this handler, chosen by message.what. Code 0
 * refreshes the adapter, and 1 and 2 hide or show the progress bar. Codes 3 and 4 append or
 * prepend an AppInfo and start its icon load, and 5 copies a loaded icon into matching entries.
 * Other codes are ignored.
 */
package com.mobile.app.adlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ListHandler extends Handler {
    final GEList owner;

    ListHandler(GEList gelist) {
		super();
		owner = gelist;
    }

    public void handleMessage(Message message)
    {
		switch (message.what) {
		default:
		    break;

		case 0:
		    // The adapter is bound to the list only while canLoadMore is true, and the flag is
		    // cleared here, so later what-0 messages only notify changes.
		    if (owner.canLoadMore) {
				owner.canLoadMore = false;
				if (owner.listView != null && owner.adapter != null)
				    owner.listView.setAdapter(owner.adapter);
		    }
		    if (owner.adapter != null){
		    	owner.adapter.notifyDataSetChanged();
		    }
		    break;

		case 1:
		    if (owner.progressBar != null)
			    owner.progressBar.setVisibility(View.GONE);
		    break;

		case 2:
		    if (owner.progressBar != null)
			    owner.progressBar.setVisibility(View.VISIBLE);
		    break;

		case 3:
		    if (owner.infos != null) {
			AppInfo appInfo2 = (AppInfo) message.obj;
			// Appended entries go to the end of infos, while what-4 entries go to the front.
			owner.infos.add(appInfo2);
			(new IconLoadThread(owner, appInfo2)).start();
		    }
		    break;

		case 4:
		    if (owner.infos != null) {
			AppInfo appInfo1 = (AppInfo) message.obj;
			owner.infos.add(0, appInfo1);
			(new IconLoadThread(owner, appInfo1)).start();
		    }
		    break;

		case 5:
		    if (owner.infos != null) {
			AppInfo appInfo0 = (AppInfo) message.obj;
			// Every entry with the same package name (case kept) gets the icon, then a what-0
			// message redraws the list.
			for (int i = 0; i < owner.infos.size(); i++)
			    if (((AppInfo) owner.infos.get(i)).getPackageName().equals(
					    appInfo0.getPackageName()))
				((AppInfo) owner.infos.get(i))
					.setIcon(appInfo0.getIcon());

			                owner.sendMessageWhat(0);
		    }
		    break;
		}
    }
}
