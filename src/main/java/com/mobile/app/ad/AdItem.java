/*
 * Holds the details of one banner ad and, on loadAd, hands them to a new GESingleInfo detail
 * dialog; the stored linkType is not passed on.
 */
package com.mobile.app.ad;

import android.content.Context;
import android.graphics.Bitmap;

import com.mobile.app.adinfo.GESingleInfo;

/**
 * 横幅中的一条广告，点击后显示应用详情
 */
public class AdItem {
	private int appId;
	// 链接类型
	private int linkType;
	private String downloadUrl;
	private String name;
	private String comment;
	private Bitmap logo;
	private String packageName;

	public AdItem(int appId, int linkType, String downloadUrl, String name, String comment, Bitmap logo,
			String packageName) {
		this.appId = appId;
		this.linkType = linkType;
		this.downloadUrl = downloadUrl;
		this.name = name;
		this.comment = comment;
		this.logo = logo;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	// 显示广告详情
	public void loadAd(Context context) {
		// Each call opens a fresh dialog; a null logo is allowed because GESingleInfo.show then
		// keeps the layout's own image.
		new GESingleInfo(context, logo, name, comment, downloadUrl, packageName, appId).show();
	}
}
