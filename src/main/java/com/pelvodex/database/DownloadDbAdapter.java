/*
 * Saves resume data for downloads in a SQLite table, with one row per news_id holding ten
 * per-thread offsets and a load_finish flag. Call open() first: every other method uses db
 * directly, so a call made before open() or after close() throws. DownloadThread sets load_finish
 * to 1 when it starts reading and then saves its offset from time to time through updatePosition.
 * queryPositions reads the offsets back, and if no row exists it inserts one so that later updates
 * have a row to change. The two update methods are synchronized, so threads sharing one adapter
 * commit their transactions one at a time.
 */
package com.pelvodex.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pelvodex.util.DownloadThread;
import com.pelvodex.util.Logger;

/**
 * 下载文件数据库操作接口， 记录下载文件线程的位置便于后面恢复和断点续传
 * 
 * 
 */
public class DownloadDbAdapter {
	/**
	 * Passed to DatabaseHelper when the database is opened, and used to send the broadcast in
	 * clearRecord.
	 */
	private final Context context;
	private DatabaseHelper dbHelper = null; // 数据对象
	/**
	 * Null until open() assigns it, and set back to null by close().
	 */
	private SQLiteDatabase db; // 数据库对象

	/**
	 * 每个线程写入一个字段，按线程索引对应
	 */
	private final String[] positionColumns = {"position_one",
			"position_two", "position_threed", "position_four",
			"position_five", "position_six", "position_seven",
			"position_eight", "position_nine", "position_ten", };

	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public DownloadDbAdapter(final Context context) {
		this.context = context;
	}

	/**
	 * 状态提示
	 * @param msg
	 */
	final void log(final String msg) {
		Logger.info(getClass().toString(), msg);
	}

	/**
	 * 日志
	 * @param ex
	 */
	private void logError(Throwable ex) {
		Logger.logException(getClass().toString(), ex);
	}

	/**
	 * 删除下载记录
	 * @param newsId 下载id
	 * @return
	 */
	public long clearRecord(String newsId) {
		// The broadcast goes out before the null check, so a null newsId still sends the
		// "DBAdapter" intent and then returns 0.
		context.sendBroadcast(new Intent("DBAdapter"));
		if (newsId == null) {
			return 0;
		}
		// Returns the number of rows removed; every row with this news_id is deleted, duplicates
		// included.
		return db.delete("thread_downlaod_info", "news_id=?", new String[] { newsId });
	}

	/**
	 * 关闭 SQLite 数据库
	 */
	public void close() {
		if (db != null) {
			db.close();
			// open() assigns db only while dbHelper is still null, so on this instance db stays
			// null after close().
			db = null;
		}
	}

	/**
	 * 更新标志字段，表示这条下载记录的当前状态
	 * 
	 * @param val
	 *            状态值
	 * **/
	public synchronized boolean updateLoadFinish(int val, String newsId) {
		boolean flag = true;
		try {
			// If the update throws, endTransaction runs without setTransactionSuccessful, so the
			// update is rolled back and false is returned.
			db.beginTransaction();
			// Changes every row with this news_id; if no row matches, the method still returns
			// true.
			db.execSQL(
					"update thread_downlaod_info set load_finish =? where news_id=?",
					new Object[] { val, newsId });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			logError(e);
			db.endTransaction();
			flag = false;
		}
		return flag;
	}

	/**
	 * 更新执行下载后的线程执行位置， 便于恢复下载使用
	 * 
	 * @param position 线程当前写入的位置
	 * @param newsId 唯一标识符
	 * @param threadIndex 下载线程索引
	 * @param downloadThread 下载线程，已暂停时不更新
	 * @return
	 */
	public synchronized boolean updatePosition(long position, String newsId,
			int threadIndex, final DownloadThread downloadThread) {
		boolean flag = true;
		try {
			// Returns before touching the database, so a paused thread never overwrites its last
			// saved offset.
			if (downloadThread.isPaused()) {
				return false;
			}
			db.beginTransaction();
			// threadIndex picks the column (0 gives position_one, 9 gives position_ten), so it
			// must be in the range 0–9.
			String sql = "update thread_downlaod_info set " + positionColumns[threadIndex]
					+ " =  ? where news_id=?";
			db.execSQL(sql, new Object[] { position, newsId });
			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			logError(e);
			db.endTransaction();
			flag = false;
		}
		return flag;
	}

	/**
	 * 添加标识
	 * @param newsId 新闻ID
	 * @return
	 */
	public long insertNewsId(final String newsId) {
		ContentValues values = new ContentValues();
		values.put("news_id", newsId);
		values.put("operation_time", System.currentTimeMillis());
		// Returns the new row id, or -1 if the insert fails; the position and load_finish columns
		// take their schema default of 0.
		long count = db.insert("thread_downlaod_info", null, values);
		log("数据添加 " + count);
		return count;
	}

	/**
	 * 初始化一个新的 SQLiteOpenHelper 对象，保存在 dbHelper 变量中，并打开数据库。
	 */
	public void open() {
		// The null check makes repeat calls reuse the existing helper and database.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(this, context,
					"pelvodex_downlaod_jar_thread", null, 30);
			try {
				db = dbHelper.getWritableDatabase(); // 获得数据库对象db
			} catch (SQLiteException ex) {
				try {
					// Falls back to a read-only handle when a writable one can't be opened; writes
					// made through it then fail.
					db = dbHelper.getReadableDatabase();
				} catch (Exception e) {
					logError(e);
					open(); // 重试，
				}
			}
		}
	}

	/**
	 * 查找数据库标识当前已完成下载的线程的位置
	 * @param newsId 新闻标识
	 * @return
	 */
	public long[] queryPositions(String newsId) {
		// Holds 11 entries: indexes 0–9 are the thread offsets and index 10 is load_finish, and
		// all are 0 when no row is found.
		long[] positions = new long[positionColumns.length+1];
		try {
			Cursor cursor = db.query(
					"thread_downlaod_info",
					new String[] { "position_one", //
							"position_two", //
							"position_threed", //
							"position_four", //
							"position_five", //
							"position_six", //
							"position_seven", //
							"position_eight", //
							"position_nine", //
							"position_ten", //
							"load_finish"//
					}, "news_id=?", new String[] { newsId }, null, null, null);
			// Only the first matching row is read, even if insertNewsId has added duplicates.
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				positions[0] = cursor.getLong(cursor
						.getColumnIndex("position_one"));
				positions[1] = cursor.getLong(cursor
						.getColumnIndex("position_two"));
				positions[2] = cursor.getLong(cursor
						.getColumnIndex("position_threed"));
				positions[3] = cursor.getLong(cursor
						.getColumnIndex("position_four"));
				positions[4] = cursor.getLong(cursor
						.getColumnIndex("position_five"));
				positions[5] = cursor.getLong(cursor
						.getColumnIndex("position_six"));
				positions[6] = cursor.getLong(cursor
						.getColumnIndex("position_seven"));
				positions[7] = cursor.getLong(cursor
						.getColumnIndex("position_eight"));
				positions[8] = cursor.getLong(cursor
						.getColumnIndex("position_nine"));
				positions[9] = cursor.getLong(cursor
						.getColumnIndex("position_ten"));
				positions[10] = cursor.getLong(cursor
						.getColumnIndex("load_finish"));
				cursor.close();
			} else {
				cursor.close();
				// A missing row means a fresh start: the zeros are returned, and a row is inserted
				// for updatePosition to change later.
				insertNewsId(newsId);
			}
		} catch (Exception e) {
			logError(e);
		}
		// If an exception is thrown, the entries not yet filled stay 0.
		return positions;
	}
}
