/*
 * Defines the offline database file: one table whose text URL column is the primary key, with
 * status, size, progress and category columns. OfflineDBDao reads these column-name fields, so
 * renaming one changes both the SQL built here and the queries there.
 */
package com.syremex.soutao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OfflineDBHelper extends SQLiteOpenHelper{

	public OfflineDBHelper(Context context) {
		super(context, "offline_data.db", null, 1);
	}

	public String table_name = "threadinfo";
	public String column_url = "URL";
	public String column_status = "Status";
	public String column_size = "Size";
	public String column_progress = "Progress";
	public String column_cate = "Cate";
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Size and Progress are stored as INTEGER and the other three columns as text.
		String sql = "CREATE TABLE " + table_name + "("+column_url+" VARCHAR(1024) PRIMARY KEY,"
		+column_status+" VARCHAR(1024),"+column_size+" INTEGER"
	    +","+column_progress+" INTEGER,"+
		column_cate+" VARCHAR(1024))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
