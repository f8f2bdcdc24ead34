/*
 * Bridges a client's IgrsBaseQuery and a Smack IQ. fromXMPPIQ copies a query in before sending,
 * getChildElementXML renders the stored child element when Smack serialises the packet, and
 * toXMPPIQ turns a received or built IQ back into a query. The child name and namespace returned
 * by getChildElementName and getChildNamespace are what IQImplFilter matches on.
 */
package com.beltenor.base.protocol;

import com.beltenor.base.parcelable.IgrsBaseQuery;

import org.jivesoftware.smack.packet.IQ;

/**
 * An IQ whose child element is kept as raw XML: element name, namespace and the inner payload.
 * It converts to and from the IgrsBaseQuery that client applications exchange, with the types
 * GET 0, SET 1, RESULT 2 and ERROR 3.
 */
public class IQImpl extends IQ {

	private String elementName;

	private String namespace;

	private String payload;

	public IQImpl() {
		super();
	}

	/**
	 * Element name and namespace stay null until fromXMPPIQ sets them.
	 */
	public IQImpl(String payload) {
		super();
		this.payload = payload;
	}

	public IQImpl(String elementName, String namespace, String payload) {
		super();
		this.elementName = elementName;
		this.namespace = namespace;
		this.payload = payload;
	}

	/**
	 * Copies addresses, packet ID, type, element, namespace and payload from the query. An
	 * unknown type number becomes GET.
	 */
	public void fromXMPPIQ(IgrsBaseQuery iq) {
		setFrom(iq.from);
		setTo(iq.to);
		setPacketID(iq.packetID);
		switch (iq.type) {
		case 1:
			setType(IQ.Type.SET);
			break;
		case 2:
			setType(IQ.Type.RESULT);
			break;
		case 3:
			setType(IQ.Type.ERROR);
			break;
		default:
			setType(IQ.Type.GET);
			break;
		}
		this.elementName = iq.element;
		this.namespace = iq.namespace;
		this.payload = iq.payload;
	}

	public String getChildElementName() {
		return elementName;
	}

	public String getChildNamespace() {
		return namespace;
	}

	/**
	 * Produces <elementName xmlns="namespace">payload</elementName>; the payload goes in as it
	 * is.
	 */
	@Override
	public String getChildElementXML() {
		StringBuilder sb = new StringBuilder(100);
		// Example: element query, namespace ns and payload <a/> give <query
		// xmlns="ns"><a/></query>.
		sb.append("<" + elementName + " xmlns=");
		sb.append('"').append(namespace).append('"').append(">");
		sb.append(payload);
		sb.append("</" + elementName + ">");
		return sb.toString();
	}

	public IgrsBaseQuery toXMPPIQ() {
		// GET, and any type not listed below, maps to 0, the GET value of IgrsBaseQuery.
		int type = 0;
		if (getType() == IQ.Type.SET) {
			type = 1;
		} else if (getType() == IQ.Type.RESULT) {
			type = 2;
		} else if (getType() == IQ.Type.ERROR) {
			type = 3;
		}
		IgrsBaseQuery query = new IgrsBaseQuery(getFrom(), getTo(), type, namespace,
				elementName, payload);
		// The packet ID is not a constructor parameter, so it is set separately; the token stays
		// null.
		query.packetID = getPacketID();
		return query;
	}
}
