/*
 * Immutable pair of game id and package name, queued by installApk for GESoftInspector's periodic
 * install checks.
 */
package com.mobile.app.utils;

/**
 * 安装检查实体类
 * 将此类型的对象加入GESoftInspector的列表中
 * 则可以隔一段时间进行检测
 *
 */
public class SoftEntry {

	// 游戏ID
	private int id;
	// 包名
	private String name = null;
	
	public SoftEntry(int mID, String mName) {
		this.id = mID;
		this.name = mName;
	}
	
	// get--id
	public int getId() {
		return id;
	}
	
	// get--name
	public String getName() {
		return name;
	}
}
