/*
 * Holds the child views of one list row so GEListAdapter can reuse them when the row is recycled.
 * It also holds a LayoutInflater built from the given context for inflating new rows.
 */
package com.mobile.app.adlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ItemViewHolder extends RelativeLayout {
    Button downloadButton;
    ImageView icon;
    LayoutInflater inflater;
    TextView commentView;
    TextView nameView;
    LinearLayout linearLayout;
    final GEList owner;

    public ItemViewHolder(GEList gelist, Context context) {
		super(context);
		owner = gelist;		
		inflater = LayoutInflater.from(context);
    }
}
