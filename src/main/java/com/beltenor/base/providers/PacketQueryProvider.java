/*
 * Parser contract turning the element under an XmlPullParser into a Smack IQ, declaring no checked
 * exceptions.
 */
package com.beltenor.base.providers;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * 对XML模板对象进行解析
 */
public interface PacketQueryProvider {

	public IQ parseIQ(XmlPullParser xmlPullParser);

}
