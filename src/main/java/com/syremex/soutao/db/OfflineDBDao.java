/*
 * Keeps one shared handle to the offline SQLite table that OfflineDBHelper defines, and maps
 * OfflineInfo objects to its rows, keyed by URL. getInstance builds the helper and opens a
 * writable database once. insert, update and delete all run on that shared handle, so after close,
 * open must be called before any of them is used again.
 */
package com.syremex.soutao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.syremex.soutao.entity.OfflineInfo;

import java.util.List;
import java.util.Map;

public class OfflineDBDao {
	private OfflineDBHelper dbHelper;
	private SQLiteDatabase db;
	/**
	 * Created lazily by getInstance, so only the Context from the first call is used to build the
	 * helper.
	 */
	private static OfflineDBDao instance = null;

	/**
	 * Synchronized so two threads making the first call at the same time still end up sharing one
	 * instance.
	 */
	public static synchronized OfflineDBDao getInstance(Context context) {

		if (instance == null)
			instance = new OfflineDBDao(context);
		return instance;
	}

	private OfflineDBDao(Context context) {
		dbHelper = new OfflineDBHelper(context);
		// Opening here gives every caller the same connection, and on first use this runs the
		// helper's onCreate if the database file is new.
		db = dbHelper.getWritableDatabase();
	}

	public void insert(OfflineInfo info) {
		ContentValues values = new ContentValues();
		values.put(dbHelper.column_url, info.getUrl());
		values.put(dbHelper.column_status, info.getStatus());
		values.put(dbHelper.column_size, info.getSize());
		values.put(dbHelper.column_progress, info.getProcess());
		values.put(dbHelper.column_cate, info.getCategory());
		// URL is the primary key, so inserting an existing URL fails and leaves the old row in
		// place. SQLiteDatabase.insert signals this by returning -1, and this method passes
		// nothing back to the caller.
		db.insert(dbHelper.table_name, null, values);
	}

	public OfflineInfo query(String path) {
		return null;
	}

	public List<String> queryUndone() {
		return null;
	}
	
	public Map<String, Object> query_progress() {
		return null;
	}

	public void delete(String url) {
		// a null url matches no row
		if (url == null)
			return;
		db.delete(dbHelper.table_name, dbHelper.column_url + " = ?",
				new String[] { url });
	}

	public void update(OfflineInfo info) {
		String url = info.getUrl();
		// a null url matches no row
		if (url == null)
			return;
		ContentValues cv = new ContentValues();
		cv.put(dbHelper.column_status, info.getStatus());
		cv.put(dbHelper.column_progress, info.getProcess());
		cv.put(dbHelper.column_size, info.getSize());
		// Category is left as stored; only status, progress and size are rewritten, in the row
		// whose URL matches.
		db.update(dbHelper.table_name, cv, dbHelper.column_url + " = ?",
				new String[] { url });
	}

	/**
	 * Reopens the shared handle, which is needed after close before any other call.
	 */
	public void open() throws SQLException {
		db = dbHelper.getWritableDatabase();
	}

	public void close() {
		if (db != null)
			db.close();
	}

	public void deleteAll(String path, int len) {
	}
}
