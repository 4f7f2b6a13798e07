/*
 * Subclasses SQLiteOpenHelper for DownloadDbAdapter.open(): it creates thread_downlaod_info when
 * the database is first opened, and drops and rebuilds it when the version goes up. It logs
 * through the adapter that owns it.
 */
package com.pelvodex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库 helper类
 * 
 * 
 */
class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used only to send log messages through the adapter's package-private log method.
	 */
	final DownloadDbAdapter owner;

	/**
	 * 构造函数
	 * @param owner 数据操作的驱动类
	 * @param context 上下文
	 * @param name 数据库名
	 * @param factory 数据库创建工厂
	 * @param version 数据库的版本
	 */
	public DatabaseHelper(final DownloadDbAdapter owner,
			final Context context, final String name, final SQLiteDatabase.CursorFactory factory,
			final int version) {
		super(context, name, factory, version);
		this.owner = owner;
	}

	/**
	 * 创建一个新的数据表 thread_downlaod_info
	 */
	@Override
	public void onCreate(final SQLiteDatabase db) {
		// news_id is not null but not unique, so insertNewsId can add duplicates. The ten position
		// columns must match DownloadDbAdapter.positionColumns by name, and they default to 0 with
		// load_finish. SQLite accepts DataTime as a type name.
		db.execSQL("create table thread_downlaod_info ("//
				+ "_id integer primary key autoincrement, "//
				+ "news_id text not null, "//
				+ "position_one integer default 0,"//
				+ "position_two integer default 0,"//
				+ "position_threed integer default 0,"//
				+ "position_four integer default 0,"//
				+ "position_five integer default 0,"//
				+ "position_six integer default 0,"//
				+ "position_seven integer default 0,"//
				+ "position_eight integer default 0,"//
				+ "position_nine integer default 0,"//
				+ "position_ten integer default 0,"//
				+ "load_finish integer default 0,"//
				+ "operation_time DataTime  " + ");");
		owner.log("创建数据库表 thread_downlaod_info");
	}

	/**
	 * 当数据库的版本号变化的时候释放已有的数据库表，然后调用onCreate(db);创建新的数据库表
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Upgrading throws away all saved offsets, so interrupted downloads start again from zero.
		db.execSQL("DROP TABLE IF EXISTS thread_downlaod_info");
		owner.log("删除旧版数据库，重新创建 thread_downlaod_info");
		onCreate(db);
	}

}
