/*
 * Accumulates serialized XML in one StringBuilder: each write method appends one event, and
 * toString returns everything written so far. The caller must make the calls in document order and
 * pair every writeStartTag with a writeEndTag, since nothing here checks nesting or closes tags.
 */
package com.beltenor.base.util;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Writes XML back out event by event, as a pull parser reports it. Text, entity replacement text
 * and attribute values are escaped; CDATA, comments, processing instructions and the DOCTYPE are
 * wrapped as they came.
 */
public class XmlBuilder {

	private final StringBuilder sb = new StringBuilder(100);

	/**
	 * Writes the DOCTYPE declaration; text is what follows "<!DOCTYPE".
	 */
	public void writeDocDecl(String text) {
		// No space is added, so text must bring its own: " html" gives <!DOCTYPE html>.
		sb.append("<!DOCTYPE").append(text).append(">");
	}

	public void writeCdSect(String text) {
		sb.append("<![CDATA[").append(text).append("]]>");
	}

	public void writeComment(String text) {
		sb.append("<!--").append(text).append("-->");
	}

	/**
	 * text is the entity's replacement text (for example "&" for &amp;), so it is written escaped.
	 */
	public void writeEntityRef(String text) {
		sb.append(StringUtils.escapeForXML(text));
	}

	public void writeEndTag(String prefix, String name) {
		sb.append("</");
		appendName(prefix, name);
		sb.append(">");
	}

	public void writeProcessingInstruction(String text) {
		sb.append("<?").append(text).append("?>");
	}

	/**
	 * A null prefix, for the tag or an attribute, writes the bare name.
	 */
	public void writeStartTag(String prefix, String name, String[] attributePrefixes,
			String[] attributeNames, String[] attributeValues) {
		sb.append("<");
		appendName(prefix, name);
		// The three arrays are parallel. A null attribute prefix writes the bare attribute name,
		// and an element with no attributes needs empty arrays rather than null.
		for (int i = 0; i < attributeNames.length; i++) {
			sb.append(" ");
			appendName(attributePrefixes[i], attributeNames[i]);
			sb.append("=\"").append(StringUtils.escapeForXML(attributeValues[i])).append("\"");
		}
		// Elements are never written self-closing: <a/> read in comes out as <a></a>.
		sb.append(">");
	}

	public void writeText(String text) {
		sb.append(StringUtils.escapeForXML(text));
	}

	@Override
	public String toString() {
		return sb.toString();
	}

	private void appendName(String prefix, String name) {
		if (prefix != null) {
			sb.append(prefix).append(":");
		}
		sb.append(name);
	}
}
