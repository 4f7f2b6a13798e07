/*
 * Holds storage paths that are computed once, when the class is loaded.
 */
package com.pelvodex.util;

import android.os.Environment;

/**
 * 下载文件路径类
 * 
 * 
 */
public class StoragePaths {
	/**
	 * 外部存储根目录及下载保存目录
	 * 
	 */
	public final static String externalStorageDir = Environment.getExternalStorageDirectory().toString();
	/**
	 * The trailing slash lets callers append a file name directly.
	 */
	public final static String downloadDir = Environment.getExternalStorageDirectory() + "/pelvodex_dwon/";
}
