/*
 * Holds one row's views and a LayoutInflater for MultipleInfoAdapter.getView. It extends
 * RelativeLayout, so building one needs a Context, which also creates the inflater.
 */
package com.mobile.app.adinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class MultipleViewHolder extends RelativeLayout {
    final MultipleInfoAdapter adapter;
    ImageView icon;
    TextView name;
    TextView comment;
    LinearLayout layout;
    LayoutInflater inflater;

    public MultipleViewHolder(MultipleInfoAdapter infoAdapter, Context context) {
        super(context);
        adapter = infoAdapter;
        inflater = LayoutInflater.from(context);
    }
}
