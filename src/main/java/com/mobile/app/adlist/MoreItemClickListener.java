/*
 * Item-click listener for the owner's list that only writes a log line; the tapped position, view
 * and id are not used.
 */
package com.mobile.app.adlist;

import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final GEList owner;

	MoreItemClickListener(GEList gelist) {
		super();
		owner = gelist;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		owner.log("moreButton--itemClick");
	}
}
