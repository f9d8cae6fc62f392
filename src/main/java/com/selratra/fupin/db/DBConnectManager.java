/*
 * Keeps one SQLiteOpenHelper for the app in a static field: initDBConnector creates it once, the
 * getters create it from App.getInstance when it is missing, and closeDB closes and drops it so
 * the next getter opens a fresh one. The schema is in DBHelper.onCreate, which SQLiteOpenHelper
 * runs only when the database file is first created.
 */
package com.selratra.fupin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selratra.fupin.base.App;

/**
 * Holds the one SQLiteOpenHelper of the app. initDBConnector may be called any number of times;
 * the getters open the database on first use.
 */
public class DBConnectManager {

	private static final String DB_NAME = "selratra_fupin.db";
	private static final int DB_VERSION = 1;

	private static DBHelper helper;

	public static synchronized void initDBConnector(Context context) {
		if (helper == null) {
			// The application context keeps the helper from holding on to an Activity for the life
			// of the process.
			helper = new DBHelper(context.getApplicationContext());
		}
	}

	public static SQLiteDatabase getDBWriter() {
		return getHelper().getWritableDatabase();
	}

	public static SQLiteDatabase getDBReader() {
		return getHelper().getReadableDatabase();
	}

	public static synchronized void closeDB() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}

	private static synchronized DBHelper getHelper() {
		if (helper == null) {
			initDBConnector(App.getInstance());
		}
		return helper;
	}

	private static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * IF NOT EXISTS makes each statement harmless when the table is already there; in
		 * info_channel, id is UNIQUE, so a second row with the same id is rejected.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// 资讯频道（ChannelManager）
			db.execSQL("CREATE TABLE IF NOT EXISTS info_channel ("
					+ "id TEXT UNIQUE, parent_id TEXT, name TEXT, name_extend TEXT, e_name TEXT, "
					+ "avatar TEXT, click_avatar TEXT, is_child TEXT, redirect_type TEXT, menu_type TEXT, "
					+ "children_show_type TEXT, timestamp TEXT, is_selected TEXT)");
			// 微博缓存（DbWeiboListManager）
			db.execSQL("CREATE TABLE IF NOT EXISTS sinaWeibo ("
					+ "created_at TEXT, idstr TEXT, text TEXT, source TEXT, thumbnail_pic TEXT, "
					+ "bmiddle_pic TEXT, original_pic TEXT, reposts_count INTEGER, comments_count INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS web_image (thumbnail_pic TEXT, image_data BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
