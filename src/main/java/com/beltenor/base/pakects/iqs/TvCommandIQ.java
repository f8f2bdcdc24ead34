/*
 * Builds a control query payload: one self-closing command element followed by a pwd element. The
 * command's class, type, param, ctrl and value attributes come from the five cmd fields, which are
 * set through the setters. The second constructor allows another element name and namespace.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.pakects.TopBaseIQ;

public class TvCommandIQ extends TopBaseIQ {

	private String cmdClass;
	private String cmdType;
	private String cmdParam;
	private String cmdCtrl;
	private String cmdValue;
	private String pwd;

	public TvCommandIQ() {
		super("query", "http://www.igrs.org/av/control");
	}

	public TvCommandIQ(String childElementName, String namespace) {
		super(childElementName, namespace);
	}

	public String getCmdClass() {
		return cmdClass;
	}

	public String getCmdCtrl() {
		return cmdCtrl;
	}

	public String getCmdParam() {
		return cmdParam;
	}

	public String getCmdType() {
		return cmdType;
	}

	public String getCmdValue() {
		return cmdValue;
	}

	public String getPwd() {
		return pwd;
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder=new StringBuilder();
		
		// Values are appended without escaping, so they must not contain double quotes, and a null
		// field is written as the text null. For example, cmdClass "a" produces class="a".
		xmlBuilder.append("<command ");
		xmlBuilder.append(" class=\"").append(cmdClass).append("\" ");
		xmlBuilder.append(" type=\"").append(cmdType ).append("\" ");
		xmlBuilder.append(" param=\"").append(cmdParam).append("\"");
		xmlBuilder.append(" ctrl=\"").append(cmdCtrl).append("\"");
		xmlBuilder.append(" value=\"").append(cmdValue).append("\"");
		xmlBuilder.append("/>");
		// A null or empty password both become an empty pwd element, placed after the command
		// element.
		addSingleItem(xmlBuilder, "pwd", pwd==null?"":pwd.equalsIgnoreCase("")?"":pwd);
		return xmlBuilder.toString();
	}

	public void setCmdClass(String cmdClass) {
		this.cmdClass = cmdClass;
	}

	public void setCmdCtrl(String cmdCtrl) {
		this.cmdCtrl = cmdCtrl;
	}

	public void setCmdParam(String cmdParam) {
		this.cmdParam = cmdParam;
	}

	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}

	public void setCmdValue(String cmdValue) {
		this.cmdValue = cmdValue;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
