/*
 * Builds one of two payload shapes under the AAA-info namespace, chosen by the isRequest flag.
 * When the flag is set, only type and pwd are written; otherwise type, both server addresses, user
 * id, url, client version and pwd are written. Callers fill the fields through setters, choose the
 * shape with setRequest, and then call payloadToXML.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

public class RequestTVInfoExt extends TopCommonPacketExtension {

	protected RequestTVInfoExt(String name, String nameSpace) {
		super(name, nameSpace);
	}
	
	public RequestTVInfoExt() {
		super("query", "http://www.igrs.org/av/AAA-info");
	}

	private String fileType;
	private String pwd;
	
	/**
	 * Defaults to false, so a new instance writes the longer seven-item form unless
	 * setRequest(true) is called first.
	 */
	private boolean isRequest = false;
	private String srvAddr;
	private String srvAddr2;
	private String url;
	private String clientVersion;
	private String userId;
	
	public String getFileType() {
		return fileType;
	}

	public String getPwd() {
		return pwd;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public boolean isRequest() {
		return isRequest;
	}

	public void setRequest(boolean isRequest) {
		this.isRequest = isRequest;
	}

	public String getSrvAddr() {
		return srvAddr;
	}

	public void setSrvAddr(String srvAddr) {
		this.srvAddr = srvAddr;
	}

	public String getSrvAddr2() {
		return srvAddr2;
	}

	public void setSrvAddr2(String srvAddr2) {
		this.srvAddr2 = srvAddr2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String payloadToXML() {
		StringBuilder sb = new StringBuilder(100);
		if (isRequest) {
			addSingleItem(sb, "type", fileType);
			addSingleItem(sb, "pwd", pwd);
		} else {
			addSingleItem(sb, "type", fileType);
			addSingleItem(sb, "srvaddr", srvAddr);
			addSingleItem(sb, "srvaddr2", srvAddr2);
			addSingleItem(sb, "userid", userId);
			// Wrapping the url in a CDATA section lets characters such as & or < inside it be read
			// as plain text by an XML parser.
			addSingleItem(sb, "url", "<![CDATA["+url+"]]>");
			addSingleItem(sb, "clientVersion", clientVersion);
			addSingleItem(sb, "pwd", pwd);
		}
		// trim removes leading and trailing whitespace from the joined items.
		return sb.toString().trim();
	}

}
