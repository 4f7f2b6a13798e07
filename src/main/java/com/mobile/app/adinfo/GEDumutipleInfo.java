/*
 * Shows several apps as rows of a ListView inside an AlertDialog, reusing GESingleInfo's fields
 * and context; MultipleInfoAdapter builds the rows from the list and MultipleItemClickListener
 * handles taps, and both are given this instance and the same list.
 */
package com.mobile.app.adinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ListView;

import java.util.List;

/**
 * 多个应用列表中的一个应用，show(List)显示整个列表，点击下载
 */
public class GEDumutipleInfo extends GESingleInfo {

	public GEDumutipleInfo(Context context, Bitmap softIcon, String softName, String softComment, String softDownUrl,
			String softPackageName, int softID) {
		super(context, softIcon, softName, softComment, softDownUrl, softPackageName, softID);
	}

	// 显示应用列表对话框
	public AlertDialog show(List infos) {
		ListView listView = new ListView(context);
		listView.setAdapter(new MultipleInfoAdapter(this, context, infos));
		listView.setOnItemClickListener(new MultipleItemClickListener(this, infos));
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Zero spacing lets the list fill the dialog, and returning the dialog lets callers
		// dismiss it or reach its views.
		dialog.setView(listView, 0, 0, 0, 0);
		dialog.show();
		return dialog;
	}
}
