/*
 * Answers any parsed IQ with a new, empty PingIQ; the element's content is never read.
 */
package com.beltenor.base.android.provider;

import com.beltenor.base.android.packet.PingIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PingProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		
		return new PingIQ();
	}

}
