/*
 * Browse request extension. Paging, type, filter, query and password values set through the
 * setters are written as child elements by payloadToXML, and getFileType maps the numeric type
 * string back to an IgrsType.FileType.
 */
package com.beltenor.base.lan.packet;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.pakects.TopCommonPacketExtension;

public class ResourceRequestExt extends TopCommonPacketExtension {

	private String filter;

	private int pageSize;

	/**
	 * payloadToXML does not write this field, so it never travels in the request.
	 */
	private int currentPage;

	private int startIndex;

	private String type;

	private String sqlSelect;

	private String password;

	public ResourceRequestExt() {
		super("query", "http://www.igrs.org/av/browse");
	}

	protected ResourceRequestExt(String elementName, String namespace) {
		super(elementName, namespace);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public IgrsType.FileType getFileType() {
		// A null type counts as 0, and a non-numeric type throws NumberFormatException. Example:
		// "3" looks up value 3.
		int typeValue = Integer.parseInt(type == null ? "0" : type);
		return IgrsType.FileType.getFileTypeByValue(typeValue);
	}

	public String getFilter() {
		return filter;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getPassword() {
		return password;
	}

	public String getSqlSelect() {
		return sqlSelect;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public String getType() {
		return type;
	}

	/**
	 * The order is fixed: startIndex, pageSize, type, filter, sqlSelect, pwd. sqlSelect and pwd
	 * fall back to an empty string when null, while type and filter are passed on unchanged.
	 */
	@Override
	public String payloadToXML() {
		StringBuilder buffer = new StringBuilder(100);
		// Example: startIndex 20 and pageSize 10 yield the strings "20" and "10", and unset ints
		// give "0".
		this.addSingleItem(buffer, "startIndex", String.valueOf(startIndex));
		this.addSingleItem(buffer, "pageSize", String.valueOf(pageSize));
		this.addSingleItem(buffer, "type", type);
		this.addSingleItem(buffer, "filter", filter);
		this.addSingleItem(buffer, "sqlSelect",
				sqlSelect == null ? "" : sqlSelect);
		this.addSingleItem(buffer, "pwd", password == null ? "" : password);
		return buffer.toString();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSqlSelect(String sqlSelect) {
		this.sqlSelect = sqlSelect;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setType(String type) {
		this.type = type;
	}

}
