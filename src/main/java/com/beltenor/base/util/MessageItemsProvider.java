/*
 * Backs the message content provider with one SQLite table. onCreate only builds the open helper;
 * the database file and table are created on the first insert or query. Both insert and query run
 * against that same table whatever URI they are given.
 */
package com.beltenor.base.util;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.beltenor.base.util.ConstPart.MessageItems;

/**
 * Stores the rows inserted at ConstPart.MessageItems.CONTENT_URI in the SQLite table "messages"
 * (database igrs_messages.db) and returns them from query. Update and delete change nothing.
 */
public class MessageItemsProvider extends ContentProvider {

	private static final String DATABASE_NAME = "igrs_messages.db";

	private static final int DATABASE_VERSION = 1;

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// _id is the row id that insert puts into the URI it returns.
				db.execSQL("CREATE TABLE " + MessageItems.TABLE_NAME
						+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, sender TEXT, recipient TEXT,"
						+ " subject TEXT, body TEXT, date_sent INTEGER, read INTEGER, type TEXT, status TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mOpenHelper.getWritableDatabase().insert(MessageItems.TABLE_NAME, null, values);
		// SQLiteDatabase.insert returns -1 on failure; in that case null is returned and no
		// observer is notified.
		if (rowId < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(MessageItems.CONTENT_URI, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// No grouping or having is applied; selection and sort order pass straight to SQLite, and
		// the caller owns the returned cursor and must close it.
		return mOpenHelper.getReadableDatabase().query(MessageItems.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
