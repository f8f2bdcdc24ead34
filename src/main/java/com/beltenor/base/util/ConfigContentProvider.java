/*
 * Exposes one SQLite table of name/value settings to other components through a content provider
 * at CONTENT_URI. onCreate only builds the database helper. The database file and table are
 * created on the first database request made by query, insert, update or delete. Only insert
 * notifies observers, and each query cursor watches the URI it was queried with.
 */
package com.beltenor.base.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class ConfigContentProvider extends ContentProvider {
	private static final String TAG = "ConfigContentProvider";

	// 数据库相关属性
	private static final String DATABASE_NAME = "igrs_info.db";
	private static final String TABLE_NAME = "config";

	// 数据库版本号
	private static final int DATABASE_VERSION = 1;

	// 授权
	private static final String AUTHORITY = "com.beltenor.base.configProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	/**
	 * 定义路径常量,完全符合，就是返回的ALL_CONFIG
	 */
	private static final int ALL_CONFIG = 1;

	private static final UriMatcher sUriMatcher;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, TABLE_NAME, ALL_CONFIG);
	}

	private ConfigDatabaseHelper mOpenHelper;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		// Rejects anything but the bare table URI, so a row URI such as .../config/5 throws. Rows
		// can be chosen only through selection and selectionArgs.
		if (uri.getPathSegments().size() != 1 || sUriMatcher.match(uri) != ALL_CONFIG) {
			throw new IllegalArgumentException("Unknown Uri");
		} else {
			count = db.delete(TABLE_NAME, selection, selectionArgs);
		}

		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (sUriMatcher.match(uri)) {

		case ALL_CONFIG:
			// A URI that does not match the table leaves type null.
			type = AUTHORITY + "/igrs_info";
			break;

		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		long rowId;
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		// On success the returned URI ends in the new row id, for example .../config/7.
		// SQLiteDatabase.insert returns -1 on failure, and that value is appended the same way.
		rowId = db.insert(TABLE_NAME, "", values);

		// Uri of the new row
		Uri insertUri = Uri.withAppendedPath(CONTENT_URI, rowId + "");
		Log.i(TAG, "saved a record " + rowId + " " + insertUri);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);

		return insertUri;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new ConfigDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Accepts any URI with at least one path segment without consulting the matcher. The
		// caller's sortOrder is ignored, and rows always come newest first by _id.
		if (uri.getPathSegments().size() > 0) {
			// 获得数据库
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

			builder.setTables(TABLE_NAME);
			Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, "_id desc ");
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}

		else {
			throw new IllegalArgumentException("Unknown Uri");
		}

	}

	/**
	 * 更新
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// The URI is not checked, and no change notification is sent, unlike insert.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		return db.update(TABLE_NAME, values, selection, selectionArgs);
	}

	/**
	 * Database igrs_info.db with the table config: one setting a row, its name and value.
	 */
	static class ConfigDatabaseHelper extends SQLiteOpenHelper {

		ConfigDatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
