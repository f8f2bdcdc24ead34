/*
 * Builds a play-to query payload describing one media item: title, image URL, two identifiers,
 * size, file type, play-now flag, offset and password. Fields are plain strings set one by one,
 * and payloadToXML substitutes defaults for some missing values. The file-type getters parse the
 * stored string as an int. The second constructor lets the same payload go out under another
 * element name and namespace.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.pakects.TopBaseIQ;

public class ResourceMutltiMediaIQ extends TopBaseIQ {
	private String title;
	private String imgurl;
	private String cid;
	private String gid;
	private String filesize;
	private String fileType;
	private String playNow;
	private String offset;
	private String pwd;

	public ResourceMutltiMediaIQ() {
		super("query", "http://www.igrs.org/av/playto");
	}

	public ResourceMutltiMediaIQ(String childElementName, String namespace) {
		super(childElementName, namespace);
	}

	public String getCid() {
		return cid;
	}

	/**
	 * fileType must hold a decimal integer; null or other text throws NumberFormatException before
	 * getFileTypeByValue is reached.
	 */
	public FileType getFileType() {
		return FileType.getFileTypeByValue(Integer.parseInt(fileType));
	}

	public String getFilesize() {
		return filesize;
	}

	public String getGid() {
		return gid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getOffset() {
		return offset;
	}

	public String getPlayNow() {
		return playNow;
	}

	/**
	 * Uses the same parse as getFileType but returns the raw number.
	 */
	public int getPlayerType() {
		return Integer.parseInt(fileType);
	}

	public String getPwd() {
		return pwd;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String payloadToXML() {
		StringBuilder xmlBuilder = new StringBuilder(100);
		// title, and imgurl below, fall back to igrs when null or empty and are wrapped in CDATA.
		addSingleItem(xmlBuilder, "title",
				"<![CDATA[" + (title == null ? "igrs" : "".equalsIgnoreCase(title) ? "igrs" : title) + "]]>");
		addSingleItem(xmlBuilder, "imgurl",
				"<![CDATA[" + (imgurl == null ? "igrs" : "".equalsIgnoreCase(imgurl) ? "igrs" : imgurl) + "]]>");
		// A null cid becomes igrs, but an empty one becomes 0, so setCid("") writes 0.
		addSingleItem(xmlBuilder, "cid", (cid == null ? "igrs" : "".equalsIgnoreCase(cid) ? "0" : cid));
		// gid has no default, so a null gid is concatenated as the text null inside the CDATA.
		addSingleItem(xmlBuilder, "gid", "<![CDATA[" + gid + "]]>");
		// Size, and the offset below, default to 0 when null or empty; the offset is written under
		// the element name timestamp.
		addSingleItem(xmlBuilder, "filesize", filesize == null ? "0" : filesize.equalsIgnoreCase("") ? "0" : filesize);
		// type and playNow are passed as stored, with no default.
		addSingleItem(xmlBuilder, "type", fileType);
		addSingleItem(xmlBuilder, "playNow", playNow);
		addSingleItem(xmlBuilder, "timestamp", offset == null ? "0" : offset.equalsIgnoreCase("") ? "0" : offset);
		addSingleItem(xmlBuilder, "pwd", pwd == null ? "" : pwd.equalsIgnoreCase("") ? "" : pwd);

		return xmlBuilder.toString();
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public void setPlayNow(String playNow) {
		this.playNow = playNow;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
