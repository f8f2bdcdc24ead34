/*
 * Packet extension whose XML wraps a caller-supplied body in an application element, which sits
 * inside a fixed query element and namespace. The constructors set the application namespace and
 * the body, optionally escaping the body. toXML then joins the pieces with the add helpers, which
 * append raw text and do no escaping of their own.
 */
package com.beltenor.base.lan.packet;

import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.packet.PacketExtension;

public class IgrsLanExt implements PacketExtension {
	private String elementName;

	private String nameSpace;

	private String xmlnsApp;

	private String body;

	public IgrsLanExt() {
		this.init();

	}

	public IgrsLanExt(String app) {
		this.init();
		xmlnsApp = app;
	}

	/**
	 * With isEncode true the body is XML-escaped, so any markup in it arrives as text; pass false
	 * when the body is already a fragment of elements.
	 */
	public IgrsLanExt(String app, String body, boolean isEncode) {
		this.init();
		xmlnsApp = app;
		if (isEncode) {
			this.body = StringUtils.escapeForXML(body);
		} else {
			this.body = body;
		}
	}

	/**
	 * Every constructor calls this first, so the element name and namespace are fixed before any
	 * other field is set.
	 */
	private void init() {
		elementName = "query";
		nameSpace = "http://www.igrs.org/spec2.0/extenstion";
	}

	public void addElementEnd(StringBuffer buffer, String name) {
		buffer.append("</" + name + ">");
	}

	public void addElementStart(StringBuffer buffer, String name) {
		buffer.append("<" + name + ">");
	}

	public void addNewElement(StringBuffer buffer, String element, String value) {
		buffer.append("<" + element + ">");
		buffer.append(value);
		buffer.append("</" + element + ">");
	}

	public void addXmlnsStart(StringBuffer buffer, String name, String xmlns) {
		buffer.append("<" + name + " xmlns=");
		buffer.append('"');
		buffer.append(xmlns);
		buffer.append('"');
		buffer.append(">");
	}


	public String getBody() {
		return body;
	}

	@Override
	public String getElementName() {
		return elementName;
	}

	@Override
	public String getNamespace() {
		return nameSpace;
	}

	public String getXmlApp() {
		return xmlnsApp;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setXmlnsApp(String xmlnsApp) {
		this.xmlnsApp = xmlnsApp;
	}

	/**
	 * Example: with application namespace A and body <x/> the result is <query
	 * xmlns="N"><application xmlns="A"><x/></application></query>, where N is the fixed namespace.
	 * An unset body or namespace appears as the text null.
	 */
	@Override
	public String toXML() {

		StringBuffer buffer = new StringBuffer(100);
		this.addXmlnsStart(buffer, elementName, nameSpace);
		this.addXmlnsStart(buffer, "application", xmlnsApp);
		buffer.append(body);
		this.addElementEnd(buffer, "application");
		this.addElementEnd(buffer, elementName);
		return buffer.toString().trim();
	}
}
