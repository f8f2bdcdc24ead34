/*
 * Selects packets by an extension they carry, with the element name and namespace fixed at
 * construction. accept asks the packet for that extension, and equals and hashCode compare the
 * same pair.
 */
package com.beltenor.base.protocol;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Accepts packets carrying an extension with this element name and namespace. Two filters with
 * the same pair are equal, so a registered filter can be found again with a new instance.
 */
public class IgrsBaseIdentFilter implements PacketFilter {

	private String elementName;

	private String namespace;

	public IgrsBaseIdentFilter(String elementName, String namespace) {
		this.elementName = elementName;
		this.namespace = namespace;
	}

	@Override
	public boolean accept(Packet packet) {
		// Works for messages, presences and IQs alike, since it asks only whether the packet holds
		// the extension.
		return packet.getExtension(elementName, namespace) != null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof IgrsBaseIdentFilter))
			return false;
		IgrsBaseIdentFilter other = (IgrsBaseIdentFilter) obj;
		return elementName.equals(other.elementName) && namespace.equals(other.namespace);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal filters hash equal.
		return 31 * elementName.hashCode() + namespace.hashCode();
	}
}
