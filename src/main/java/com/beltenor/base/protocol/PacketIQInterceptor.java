/*
 * Lets the service answer certain client queries itself: an implementation receives the parsed
 * query together with the request message and replies through the Messengers that message carries.
 */
package com.beltenor.base.protocol;

import android.os.Message;

import com.beltenor.base.parcelable.IgrsBaseQuery;

/**
 * Handles a query from a client application inside the service instead of sending it out. msg is
 * the request message, carrying the reply Messengers in its data.
 */
public interface PacketIQInterceptor {

	public void interceptPacket(IgrsBaseQuery iq, Message msg);
}
