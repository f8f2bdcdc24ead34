/*
 * Wraps a remote control command, made of class, type, param, ctrl and value strings plus an
 * optional password, for the control namespace. Values come from the five-argument constructor or
 * from the setters. payloadToXML writes them as attributes of a single command element and appends
 * the password item after it.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

import org.jivesoftware.smack.util.StringUtils;

public class TvCommandPacketExtension extends TopCommonPacketExtension  {
	
	//command   
	private String cmdClass;  // class
	private String cmdType;   //type
	private String cmdParam;  //param
	private String cmdCtrl;   //ctrl
	private String cmdValue;  //value

	private String pwd;  //访问密码
	public TvCommandPacketExtension() {
		super("query", "http://www.igrs.org/av/control");
	}
	/**
	 * Sets all five command fields at once; pwd stays null here, and payloadToXML sends a null pwd
	 * as empty text.
	 */
	public TvCommandPacketExtension(String cmdClass,String cmdType, String cmdParam,String cmdCtrl, String cmdValue)	{
		super("query", "http://www.igrs.org/av/control");
		
		this.cmdClass = cmdClass;
		this.cmdType = cmdType;
		this.cmdParam = cmdParam;
		this.cmdCtrl = cmdCtrl;
		this.cmdValue = cmdValue;
	}
	public String getCmdClass() {
		return cmdClass;
	}
	public void setCmdClass(String cmdClass) {
		this.cmdClass = cmdClass;
	}
	public String getCmdCtrl() {
		return cmdCtrl;
	}
	public void setCmdCtrl(String cmdCtrl) {
		this.cmdCtrl = cmdCtrl;
	}
	public String getCmdParam() {
		return cmdParam;
	}
	public void setCmdParam(String cmdParam) {
		this.cmdParam = cmdParam;
	}
	public String getCmdType() {
		return cmdType;
	}
	public void setCmdType(String cmdType) {
		this.cmdType = cmdType;
	}
	public String getCmdValue() {
		return cmdValue;
	}
	public void setCmdValue(String cmdValue) {
		this.cmdValue = cmdValue;
	}
	
	
	@Override
	public String payloadToXML() {
		// The command is a single self-closing element with its values as attributes; only value
		// goes through StringUtils.escapeForXML before being appended.
		StringBuilder buf = new StringBuilder();
		  
		// StringBuilder.append writes a null field as the text null inside the quotes, so an unset
		// attribute still appears in the element.
		buf.append("<command ")
			.append(" class=\"")	.append(cmdClass)	.append("\" ")
			.append(" type=\"")	.append(cmdType)	.append("\" ")
			.append(" param=\"")	.append(cmdParam)	.append("\"")
			.append(" ctrl=\"")	.append(cmdCtrl)	.append("\"")
			.append(" value=\"")	.append(StringUtils.escapeForXML(cmdValue))	.append("\"")
		.append("/>");
		
		// The pwd item follows the command element rather than sitting inside it; a null or empty
		// pwd gives empty text.
		addSingleItem(buf, "pwd", pwd == null?"" : pwd.equalsIgnoreCase("")?"":pwd);
		return buf.toString();
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getPwd() {
		return pwd;
	}
	

	
}
