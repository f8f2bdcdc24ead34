/*
 * Writes an IgrsBaseQuery and then an IgrsBaseMessage into one Parcel, then reads them back in the
 * same order and checks that every field survives.
 */
package com.beltenor.base.parcelable;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelablesTest {

	@Test
	public void queryAndMessageComeBackEqualFromOneParcel() {
		IgrsBaseQuery query = new IgrsBaseQuery("me@localhost/igrs", "tv1", 1, "http://www.igrs.org/local/info", "query", "<a>1</a>");
		query.packetID = "p1";
		query.token = "remote";
		IgrsBaseMessage message = new IgrsBaseMessage("tv1@localhost/igrs", null, "hello", 4);
		message.namespace = "mxa:ident";
		message.elements = "x";
		message.setPayload("<token>t</token>");
		Parcel parcel = Parcel.obtain();
		query.writeToParcel(parcel, 0);
		message.writeToParcel(parcel, 0);
		// Rewinding is needed; without it createFromParcel would start reading after the written
		// data.
		parcel.setDataPosition(0);
		IgrsBaseQuery q = IgrsBaseQuery.CREATOR.createFromParcel(parcel);
		IgrsBaseMessage m = IgrsBaseMessage.CREATOR.createFromParcel(parcel);
		// Zero bytes left proves each CREATOR reads exactly what its writeToParcel wrote. The
		// message read did not start in the middle of the query, and nothing trails.
		assertEquals(0, parcel.dataAvail());
		parcel.recycle();
		assertEquals(Arrays.asList(query.from, query.to, query.type, query.namespace, query.element, query.payload, query.packetID, query.token),
				Arrays.asList(q.from, q.to, q.type, q.namespace, q.element, q.payload, q.packetID, q.token));
		assertEquals(Arrays.asList(message.from, message.to, message.body, message.type, message.namespace, message.elements, message.payload),
				Arrays.asList(m.from, m.to, m.body, m.type, m.namespace, m.elements, m.payload));
	}
}
