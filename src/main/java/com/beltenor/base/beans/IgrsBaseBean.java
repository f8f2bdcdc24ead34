/*
 * Gives every IQ bean its addressing fields (id, from, to, type) and the XML building blocks its
 * subclasses use. Each subclass writes its elements with the add helpers inside payloadToXML.
 * toXML then supplies the enclosing element, using the getChildElement and getNamespace that
 * subclasses implement.
 */
package com.beltenor.base.beans;

/**
 * Base for beans carried as IQ payloads: toXML wraps payloadToXML() in the child element with its
 * namespace. The item helpers write text unescaped, so callers add CDATA where text may hold
 * markup.
 */
public abstract class IgrsBaseBean implements IgrsBaseInfo, Cloneable {

	protected String id;

	protected String from;

	protected String to;

	protected int type;

	/**
	 * Shared buffer for the overloads that take no StringBuilder. Nothing clears it, so repeated
	 * calls keep appending.
	 */
	protected StringBuilder bf = new StringBuilder(100);

	protected final void addIgrsItemEnd(String elementName) {
		bf.append("</" + elementName + ">");
	}

	/**
	 * Each helper comes in a form for bf and a form that takes the caller's builder; the beans
	 * shown here use a local builder, so output does not carry over from one call to the next.
	 */
	protected final void addIgrsItemEnd(StringBuilder sb, String elementName) {
		sb.append("</" + elementName + ">");
	}

	protected final void addIgrsItemStart(String elementName) {
		bf.append("<" + elementName + ">");
	}

	protected final void addIgrsItemStart(StringBuilder sb, String elementName) {
		sb.append("<" + elementName + ">");
	}

	/**
	 * A null text is written as "null".
	 */
	protected final void addSingleItem(String elementName, String text) {
		bf.append("<" + elementName + ">");
		bf.append(text);
		bf.append("</" + elementName + ">");
	}

	/**
	 * Example: (sb, "isAdd", "true") appends <isAdd>true</isAdd>; a text holding < or & is written
	 * exactly as it is.
	 */
	protected final void addSingleItem(StringBuilder sb, String elementName, String text) {
		sb.append("<" + elementName + ">");
		sb.append(text);
		sb.append("</" + elementName + ">");
	}

	public String getFrom() {
		return from;
	}

	public String getId() {
		return id;
	}

	public String getTo() {
		return to;
	}

	public int getType() {
		return type;
	}

	/**
	 * Must return only the inner elements, without the child element, because toXML adds that
	 * wrapper.
	 */
	public abstract String payloadToXML();

	public void setFrom(String from) {
		this.from = from;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Produces <childElement xmlns="namespace">payload</childElement>.
	 */
	public String toXML() {
		// Example: child query, namespace ns and payload <a>1</a> give <query
		// xmlns="ns"><a>1</a></query>.
		StringBuilder sb = new StringBuilder(100);
		sb.append("<" + getChildElement() + " xmlns=");
		sb.append('"').append(getNamespace()).append('"').append(">");
		sb.append(payloadToXML());
		sb.append("</" + getChildElement() + ">");
		// trim strips whitespace only at the two ends of the whole string; text inside the
		// elements is untouched.
		return sb.toString().trim();
	}
}
