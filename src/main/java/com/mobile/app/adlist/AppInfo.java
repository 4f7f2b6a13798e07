/*
 * Holds one offer-wall app row: download url, name, comment, reward wording and rate, package and
 * icon; only the installed flag and the icon can change after construction.
 */
package com.mobile.app.adlist;

import android.graphics.drawable.Drawable;

/**
 * 应用列表中的一个应用
 */
public class AppInfo {
	private boolean installed;
	private int appId;
	private String url;
	private Drawable icon;
	private String name;
	private String comment;
	private String rewardTitle;
	private String rewardUnit;
	private int rewardRate;
	private String packageName;
	private String iconUrl;

	public AppInfo(int install, int appId, String url, Drawable icon, String name, String comment,
			String rewardTitle, String rewardUnit, int rewardRate, String packageName, String iconUrl) {
		// Any nonzero install value, such as 1 or 2, counts as installed; only 0 means not
		// installed.
		this.installed = install != 0;
		this.appId = appId;
		this.url = url;
		this.icon = icon;
		this.name = name;
		this.comment = comment;
		this.rewardTitle = rewardTitle;
		this.rewardUnit = rewardUnit;
		this.rewardRate = rewardRate;
		this.packageName = packageName;
		this.iconUrl = iconUrl;
	}

	public boolean isInstalled() {
		return installed;
	}

	/**
	 * The flag is mutable so a row can flip to installed without rebuilding the object.
	 */
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public int getAppId() {
		return appId;
	}

	public String getUrl() {
		return url;
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * The icon can likewise be replaced after construction.
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getComment() {
		return comment;
	}

	public String getRewardTitle() {
		return rewardTitle;
	}

	public String getRewardUnit() {
		return rewardUnit;
	}

	public int getRewardRate() {
		return rewardRate;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
