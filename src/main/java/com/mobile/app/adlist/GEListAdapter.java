/*
 * Feeds the owner's AppInfo list into a ListView. New rows are inflated from resource ids looked
 * up by name, and their child views are cached in an ItemViewHolder stored as the row's tag. Every
 * getView call also refreshes the owner's score text. It then labels the button as installed or
 * with the scaled reward, and attaches fresh button and row click listeners for that position.
 */
package com.mobile.app.adlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

class GEListAdapter extends BaseAdapter {
    /**
     * Items are cast to AppInfo on access; this is the list passed in, not a copy, so the owner's
     * changes appear after notifyDataSetChanged.
     */
    private List items;
    final GEList owner;

    public GEListAdapter(GEList gelist, List list) {
		super();
		owner = gelist;
		items = list;
    }

    public AppInfo getApp(int i) {
		return (AppInfo) items.get(i);
    }

    public int getCount() {
		return items.size();
    }

    public Object getItem(int i) {
		return getApp(i);
    }

    /**
     * The row position doubles as the item id.
     */
    public long getItemId(int i) {
		return i;
    }

	@Override
	public View getView(int i, View paramView, ViewGroup parent) {
		ItemViewHolder itemviewholder;
		if(owner.eggText != null){
			owner.eggText.setText(String.valueOf(owner.getScore()));
		}
		float scoreParam = owner.getScoreParam();
		// A null convert view means a new row, so it is inflated and its child views looked up
		// once; recycled rows take the holder from their tag instead.
		if (paramView == null) {
			itemviewholder = new ItemViewHolder(owner, owner);
			paramView = itemviewholder.inflater.inflate(
					owner.getResourceId(owner,"layout","gelistmessage"), parent,
					false);
			itemviewholder.icon = (ImageView) paramView
					.findViewById(owner.getResourceId(owner,"id","gelistmessageIcon"));
			itemviewholder.nameView = (TextView) paramView
					.findViewById(owner.getResourceId(owner,"id","gelistmessageName"));
			itemviewholder.commentView = (TextView) paramView
					.findViewById(owner.getResourceId(owner,"id","gelistmessageComm"));
			itemviewholder.downloadButton = (Button) paramView
					.findViewById(owner.getResourceId(owner,"id","gelistmessageDownButton"));
			paramView.setTag(itemviewholder);
		} else {
			itemviewholder = (ItemViewHolder) paramView.getTag();
		}
		if (getApp(i).getIcon() == null) {
			itemviewholder.icon
					.setBackgroundDrawable(owner.getResources().getDrawable(android.R.drawable.sym_def_app_icon));
		} else {
			itemviewholder.icon.setBackgroundDrawable(getApp(i).getIcon());
		}
		itemviewholder.nameView.setText(getApp(i).getName());
		itemviewholder.commentView.setText(getApp(i).getComment());
		if (getApp(i).isInstalled()) {
			itemviewholder.downloadButton.setText("已安装");
		} else {
			// The reward shown is rewardRate times the owner's scoreParam, truncated to int. For
			// example, rate 10 with scoreParam 1.5 shows 15 between the title and the unit.
			itemviewholder.downloadButton.setText(getApp(i).getRewardTitle() + "送" + (int)(scoreParam*getApp(i).getRewardRate()) + getApp(i).getRewardUnit());
		}
		// Listeners are replaced on every bind because a recycled row can now stand for a
		// different position.
		itemviewholder.downloadButton.setOnClickListener(new DownloadClickListener(this, i));
		itemviewholder.downloadButton.setFocusable(false);
		// The row layout is looked up on each bind, including recycled rows, and gets its own
		// click listener for the same position.
		itemviewholder.linearLayout = (LinearLayout) paramView.findViewById(owner.getResourceId(owner,"id","gelistmessageLinear"));
		itemviewholder.linearLayout.setFocusable(false);
		itemviewholder.linearLayout.setOnClickListener(new RowClickListener(this, i));
		return paramView;
	}
}
