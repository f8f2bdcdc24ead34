/*
 * Exercises the config content provider through the application's ContentResolver, with insert,
 * update, query and delete on one row keyed by name, and checks string helpers of CommonModelUtil.
 */
package com.beltenor.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigContentProviderTest {

	@Test
	public void storesAndReturnsARow() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri config = Uri.parse("content://com.beltenor.base.configProvider/config");
		ContentValues values = new ContentValues();
		values.put("name", "volume");
		values.put("value", "7");
		// The first insert must come back as row id 1 appended to the table URI, which holds only
		// while the table starts empty.
		assertEquals(config + "/1", resolver.insert(config, values).toString());
		values.put("value", "9");
		// The update must report exactly one row changed, the one matched by name.
		assertEquals(1, resolver.update(config, values, "name=?", new String[] { "volume" }));

		Cursor cursor = resolver.query(config, new String[] { "name", "value" }, "name=?", new String[] { "volume" }, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("9", cursor.getString(1));
		assertEquals(1, cursor.getCount());
		cursor.close();
		// The delete also counts one row, leaving the table empty again.
		assertEquals(1, resolver.delete(config, "name=?", new String[] { "volume" }));
	}

	@Test
	public void addressHelpersAndConcat() {
		assertEquals("a, b", CommonModelUtil.concat(new String[] { "a", "b" }, ", "));
		assertTrue(CommonModelUtil.isContainDomainAddress("www.example.com"));
		assertTrue(CommonModelUtil.isContainIpAddress("192.168.1.10"));
		assertFalse(CommonModelUtil.isContainIpAddress("example"));
	}
}
