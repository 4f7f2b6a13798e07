/*
 * Shows one app's icon, name and comment in an AlertDialog whose layout and view ids are found by
 * name at runtime. Its button gets a SingleInfoClickListener, and in the tests a tap leads to the
 * app's package being queued in GESoftInspector.checkEntries. GEDumutipleInfo extends it to reuse
 * the same fields.
 */
package com.mobile.app.adinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.app.utils.UiUtils;

/**
 * 单个应用详情，按钮下载该应用
 */
public class GESingleInfo {
	/**
	 * Package-private so GEDumutipleInfo, in the same package, can build its own dialog with it.
	 */
	Context context;
	private Bitmap softIcon;
	private String softName;
	private String softComment;
	private String softDownUrl;
	private String softPackageName;
	private int softID;

	public GESingleInfo(Context context, Bitmap softIcon, String softName, String softComment, String softDownUrl,
			String softPackageName, int softID) {
		this.context = context;
		this.softIcon = softIcon;
		this.softName = softName;
		this.softComment = softComment;
		this.softDownUrl = softDownUrl;
		this.softPackageName = softPackageName;
		this.softID = softID;
	}

	public Bitmap getSoftIcon() {
		return softIcon;
	}

	public String getSoftName() {
		return softName;
	}

	public String getSoftComment() {
		return softComment;
	}

	public String getSoftDownUrl() {
		return softDownUrl;
	}

	public String getSoftPackageName() {
		return softPackageName;
	}

	public int getSoftID() {
		return softID;
	}

	// 显示详情对话框
	public AlertDialog show() {
		// The layout and ids come from UiUtils.getResourceId by name, so the host app must ship
		// geinfoscreen and the geInfoScreen views it names.
		View view = View.inflate(context, UiUtils.getResourceId(context, "layout", "geinfoscreen"), null);
		ImageView icon = (ImageView) view.findViewById(UiUtils.getResourceId(context, "id", "geInfoScreenIcon"));
		// A null icon leaves whatever image the layout defines.
		if (softIcon != null)
			icon.setImageBitmap(softIcon);
		((TextView) view.findViewById(UiUtils.getResourceId(context, "id", "geInfoScreenName"))).setText(softName);
		((TextView) view.findViewById(UiUtils.getResourceId(context, "id", "geInfoScreenTitle"))).setText(softComment);
		view.findViewById(UiUtils.getResourceId(context, "id", "geInfoScreenButton")).setOnClickListener(
				new SingleInfoClickListener(this, softIcon, this));
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setView(view, 0, 0, 0, 0);
		dialog.show();
		return dialog;
	}
}
