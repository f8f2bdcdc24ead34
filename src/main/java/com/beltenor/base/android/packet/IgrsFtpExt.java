/*
 * Packet extension that serializes a file name and a URL as name and url child elements inside an
 * element carrying the given namespace.
 */
package com.beltenor.base.android.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * FTP扩展包
 * 
 */
public final class IgrsFtpExt implements PacketExtension {

	private String elementName;
	private String namespace;
	private String fileName;
	private String url;

	/**
	 * Leaves elementName null, so setElementName must be called before toXML.
	 */
	public IgrsFtpExt() {
	}

	public IgrsFtpExt(String namespace, String fileName, String url) {
		elementName = "query";
		this.namespace = namespace;
		this.fileName = fileName;
		this.url = url;
	}

	/**
	 * Values are appended as given, with no XML escaping, and a null value is written as the text
	 * null; callers must pass text that is already valid inside XML.
	 */
	private void addNewElement(StringBuffer buf, String name, String value) {
		buf.append("<" + name + ">");
		buf.append(value);
		buf.append("</" + name + ">");
	}

	@Override
	public final String getElementName() {
		return elementName;
	}

	public final String getFileName() {
		return fileName;
	}

	@Override
	public final String getNamespace() {
		return namespace;
	}

	public final String getUrl() {
		return url;
	}

	public final void setElementName(String elementName) {
		this.elementName = elementName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public final String toXML() {
		StringBuffer buf = new StringBuffer(100);
		buf.append("<" + elementName + " xmlns=");
		buf.append('"');
		buf.append(namespace);
		buf.append('"');
		buf.append(">");

		addNewElement(buf, "name", fileName);
		addNewElement(buf, "url", url);

		buf.append("</" + elementName + ">");
		return buf.toString().trim();
	}
}
