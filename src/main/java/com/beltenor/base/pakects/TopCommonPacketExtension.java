/*
 * Base Smack packet extension that serializes itself as one element with an xmlns attribute around
 * the XML returned by the subclass's payloadToXML. Name and namespace are set at construction and
 * can be changed through the setters, which affect the next toXML call. The final helpers only
 * append fragments to a StringBuilder the caller passes in, for use inside payloadToXML, and none
 * of them escapes its arguments.
 */
package com.beltenor.base.pakects;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public abstract class TopCommonPacketExtension implements PacketExtension
{
	/**
	 * False unless the three-argument constructor sets it; only toXML reads it.
	 */
	protected boolean isEscapeForXML;

	protected String elementName;

	protected String nameSpace;
 
	protected TopCommonPacketExtension(String elementName, String nameSpace) {
	    this.elementName = elementName;
	    this.nameSpace = nameSpace;
    }
	
	protected TopCommonPacketExtension(String elementName, String nameSpace, boolean isEscape) {
	    this.elementName = elementName;
	    this.nameSpace = nameSpace;
	    this.isEscapeForXML = isEscape;
	}

	protected final void addElementEnd(StringBuilder sb, String elementName) {
		sb.append("</" + elementName + ">");
	}

	protected final void addElementStart(StringBuilder sb, String elementName) {
		sb.append("<" + elementName + ">");
	}

	protected final void addError(StringBuilder sb, String errorCode, String errorReason) {
	    sb.append("<error code=\"" + errorCode + "\" type=\"cancel\">");
	    sb.append("<"+errorReason + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'" + "/>");
	    sb.append("</error>");
    }

	protected final void addIgrsItemEnd(StringBuilder sb, String elementName) {
	    sb.append("</" + elementName + ">");
    }

	protected final void addIgrsItemStart(StringBuilder sb, String elementName) {
	    sb.append("<" + elementName + ">");
    }

	/**
	 * text goes in as given; when isEscapeForXML is set, toXML later escapes the whole
	 * payloadToXML result, including these tags.
	 */
	protected final void addSingleItem(StringBuilder sb, String elementName, String text) {
	    sb.append("<" + elementName + ">");
	    sb.append(text);
	    sb.append("</" + elementName + ">");
    }

	public String getElementName() {
		return this.elementName;
	}

	public String getNamespace() {
		return nameSpace;
	}

	public abstract String payloadToXML();

    public void setElementName(String elementName) {
    	this.elementName = elementName;
    }

    public void setNamespace(String nameSpace) {
    	this.nameSpace = nameSpace;
    }
	
	public String toXML() {
		StringBuffer buf = new StringBuffer(100);
		buf.append("<" + this.elementName + " xmlns=");
		buf.append('"');
		buf.append(this.nameSpace);
		buf.append('"');
		buf.append(">");
		
		// Escaping covers the whole payload, so with it on, any child tags from payloadToXML turn
		// into literal text such as &lt;tag&gt;.
		if (isEscapeForXML)
		{
			buf.append(StringUtils.escapeForXML(this.payloadToXML()));
		}
		else
		{
			buf.append(this.payloadToXML());
		}
		

		// For element "x", namespace "a" and payload "<y/>", the result is <x xmlns="a"><y/></x>
		// without escaping and <x xmlns="a">&lt;y/&gt;</x> with it.
		buf.append("</" + this.elementName + ">");

		return buf.toString().trim();
	}
}
