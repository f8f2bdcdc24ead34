/*
 * Matches packets by their stored child element. accept checks the runtime class first and then
 * compares name and namespace with what IQImpl reports, while equals and hashCode use the same
 * pair so filters work as hash keys.
 */
package com.beltenor.base.protocol;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Accepts IQImpl packets whose child element name and namespace both match. Two filters with the
 * same pair are equal, so a filter can serve as a map key.
 */
public class IQImplFilter implements PacketFilter {

	private String elementName;

	private String namespace;

	public IQImplFilter(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	@Override
	public boolean accept(Packet packet) {
		// Other IQ classes are rejected even when their child element would match, since only
		// IQImpl exposes the raw name and namespace.
		if (!(packet instanceof IQImpl)) {
			return false;
		}
		IQImpl iq = (IQImpl) packet;
		return elementName.equals(iq.getChildElementName())
				&& namespace.equals(iq.getChildNamespace());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IQImplFilter))
			return false;
		IQImplFilter other = (IQImplFilter) obj;
		return elementName.equals(other.elementName) && namespace.equals(other.namespace);
	}

	@Override
	public int hashCode() {
		// Combines both hashes with the usual multiplier of 31; equal pairs give equal codes, in
		// line with equals.
		return 31 * elementName.hashCode() + namespace.hashCode();
	}
}
