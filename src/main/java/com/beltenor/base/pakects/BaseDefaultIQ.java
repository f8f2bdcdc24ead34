/*
 * Base for Smack IQ packets whose child XML is built by string concatenation. The constructor
 * addresses each packet to the host read from Config under "igrs.server.host", and subclasses may
 * redirect it with setTo. Each helper comes in two forms: one appends to the shared buffer bf, and
 * the other appends to a StringBuilder the caller passes in, so fragments can be built apart.
 */
package com.beltenor.base.pakects;

import com.beltenor.base.android.util.Config;

import org.jivesoftware.smack.packet.IQ;

public abstract class BaseDefaultIQ extends IQ {
	
	/**
	 * Starts with capacity 100 and grows as needed; only the overloads without a StringBuilder
	 * parameter write to it.
	 */
	protected StringBuilder bf = null;
    
    public BaseDefaultIQ() {
	    super();
	    setTo(Config.getKey("igrs.server.host"));
	    bf = new StringBuilder(100);
    }

    protected void addError(String errorCode, String errorReason) {
	    // For example, addError("404", "item-not-found") produces <error code="404"
	    // type="cancel"><item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error>.
	    bf.append("<error code=\"" + errorCode + "\" type=\"cancel\">");
	    bf.append("<"+errorReason + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'"+ "/>");
	    bf.append("</error>");
    }
    
    protected void addError(StringBuilder sb, String errorCode, String errorReason) {
	    sb.append("<error code=\"" + errorCode + "\" type=\"cancel\">");
	    sb.append("<"+errorReason + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'" + "/>");
	    sb.append("</error>");
    }
    
    protected void addIgrsItemEnd(String elementName) {
	    bf.append("</" + elementName + ">");
    }
    
    protected void addIgrsItemEnd(StringBuilder sb, String elementName) {
	    sb.append("</" + elementName + ">");
    }

    protected void addIgrsItemStart(String elementName) {
	    bf.append("<" + elementName + ">");
    }
    
    protected void addIgrsItemStart(StringBuilder sb, String elementName) {
	    sb.append("<" + elementName + ">");
    }

    protected void addIgrsNameSpace(String elementName, String nameSpace) {
	    bf.append("<" + elementName + " xmlns=");
	    bf.append("\"" + nameSpace + "\">");
    }
    
    protected void addIgrsNameSpace(StringBuilder sb, String elementName, String nameSpace) {
	    sb.append("<" + elementName + " xmlns=");
	    sb.append("\"" + nameSpace + "\">");
    }
    
    /**
     * propertyName becomes the attribute name, so addIgrsNameSpace(sb, "item", "id", "7") appends
     * <item id="7"> and leaves the element open for a matching addIgrsItemEnd.
     */
    protected void addIgrsNameSpace(StringBuilder sb, String elementName, String propertyName, String nameSpace) {
	    sb.append("<" + elementName + " " + propertyName +"=");
	    sb.append("\"" + nameSpace + "\">");
    }
    
    /**
     * text is appended unescaped, so any markup in it becomes part of the XML.
     */
    protected void addSingleItem(String elementName, String text) {
	    bf.append("<" + elementName + ">");
	    bf.append(text);
	    bf.append("</" + elementName + ">");
    }
    
    protected void addSingleItem(StringBuilder sb, String elementName, String text) {
	    sb.append("<" + elementName + ">");
	    sb.append(text);
	    sb.append("</" + elementName + ">");
    }
}
