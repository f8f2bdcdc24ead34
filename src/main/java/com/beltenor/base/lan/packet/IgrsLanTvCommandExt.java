/*
 * TV command extension: the five command fields become attributes of one self-closing command
 * element, and that element is the body under a fixed application namespace.
 */
package com.beltenor.base.lan.packet;

public class IgrsLanTvCommandExt extends IgrsLanExt {
	private String cmdClass;

	private String cmdType;

	private String cmdParam;

	private String cmdCtrl;

	private String cmdValue;


	public IgrsLanTvCommandExt() {
		super("http://www.igrslink.com/tv#command");
	}


	public IgrsLanTvCommandExt(String cmdClass, String cmdType, String cmdParam,
			String cmdCtrl, String cmdValue) {
		super("http://www.igrslink.com/tv#command");
		this.cmdClass = cmdClass;
		this.cmdType = cmdType;
		this.cmdParam = cmdParam;
		this.cmdCtrl = cmdCtrl;
		this.cmdValue = cmdValue;
		// Builds the body from the fields just set; without this call toXML would carry no
		// command.
		this.setBody();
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

	/**
	 * Attribute values are joined in as given, without escaping, and a null field appears as null.
	 * Example: class a, type b, param c, ctrl d and value e give <command class="a" type="b"
	 * param="c" ctrl="d" value="e"/>.
	 */
	public void setBody() {
		String body = "<command class=\"" + this.cmdClass + "\" type=\""
				+ this.cmdType + "\" param=\"" + this.cmdParam + "\" ctrl=\""
				+ this.cmdCtrl + "\" value=\"" + this.cmdValue + "\"/>";
		super.setBody(body);

	}

	/**
	 * The setters only store the field; call setBody() afterwards or the XML keeps the old values.
	 */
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


}
