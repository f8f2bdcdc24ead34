/*
 * Checks how IQImplFilter and IgrsBaseIdentFilter pick packets by element name and namespace.
 * Filters built from equal arguments must be equal, with equal hashes. Swapped arguments, or a
 * different filter class with the same arguments, must not be equal.
 */
package com.beltenor.base.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

public class PacketFiltersTest {

	private static final String NS = "http://www.igrs.org/service_status_running";

	@Test
	public void iqImplFilterAcceptsOnlyIQImplsWithItsElementAndNamespace() {
		IQImplFilter filter = new IQImplFilter("query", NS);
		assertTrue(filter.accept(new IQImpl("query", NS, "<a>1</a>")));
		assertFalse(filter.accept(new IQImpl("query", NS + "#other", "")));
		assertFalse(filter.accept(new IQImpl("x", NS, "")));
		// An IQImpl built from a payload alone matches neither element nor namespace and is
		// refused.
		assertFalse(filter.accept(new IQImpl("<a>1</a>")));
		Message message = new Message();
		message.addExtension(new DefaultPacketExtension("query", NS));
		// A Message carrying the same element and namespace is still refused, so this filter takes
		// IQImpl packets only.
		assertFalse(filter.accept(message));
		// FilteredCallbackList finds a registered filter again by a new, equal one.
		assertEquals(filter, new IQImplFilter("query", NS));
		assertEquals(filter.hashCode(), new IQImplFilter("query", NS).hashCode());
		assertNotEquals(filter, new IQImplFilter(NS, "query"));
		assertNotEquals(filter, new IgrsBaseIdentFilter("query", NS));
	}

	@Test
	public void identFilterAcceptsOnlyPacketsCarryingItsExtension() {
		IgrsBaseIdentFilter filter = new IgrsBaseIdentFilter("x", "mxa:ident");
		Message message = new Message();
		message.addExtension(new DefaultPacketExtension("x", "jabber:x:data"));
		assertFalse(filter.accept(message));
		// The test expects MXAIdentExtension to be element x in namespace mxa:ident; the earlier x
		// extension in another namespace did not match.
		message.addExtension(new MXAIdentExtension());
		assertTrue(filter.accept(message));
		// Swapping element and namespace makes the filter miss the same message.
		assertFalse(new IgrsBaseIdentFilter("mxa:ident", "x").accept(message));
		assertEquals(filter, new IgrsBaseIdentFilter("x", "mxa:ident"));
		assertEquals(filter.hashCode(), new IgrsBaseIdentFilter("x", "mxa:ident").hashCode());
		assertNotEquals(filter, new IgrsBaseIdentFilter("mxa:ident", "x"));
	}
}
