/*
 * Constants that clients and MessageItemsProvider share to reach the message store.
 */
package com.beltenor.base.util;

import android.net.Uri;

/**
 * Names of the service's content providers.
 */
public final class ConstPart {

	/**
	 * Chat messages the service sends and receives, stored by MessageItemsProvider in table "messages" with
	 * the columns sender, recipient, subject, body, date_sent, read, type and status.
	 */
	public static final class MessageItems {

		public static final String AUTHORITY = "com.beltenor.base.messageProvider";

		public static final String TABLE_NAME = "messages";

		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	}
}
