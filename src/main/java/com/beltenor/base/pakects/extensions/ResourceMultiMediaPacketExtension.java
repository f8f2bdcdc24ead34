/*
 * Describes a media item pushed for playback, with title, image url, two ids, size, type, start
 * offset and password, and serializes it for the playto namespace. Callers set values through
 * setters; payloadToXML substitutes defaults for missing ones, and getFileType turns the numeric
 * type string into a FileType.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * 媒体对象拓展协议
 *
 */
public class ResourceMultiMediaPacketExtension extends TopCommonPacketExtension {

	
	private String title;
	private String imgurl;
	private String cid;
	private String gid;
	private String filesize;
	/**
	 * Kept as text; getFileType parses it as an int, so it must hold a decimal integer by the time
	 * that method is called.
	 */
	private String type;
	private String playNow;
	private String offset;
	private String pwd;
	
	public ResourceMultiMediaPacketExtension() {
		super("query", "http://www.igrs.org/av/playto");
	}

	public ResourceMultiMediaPacketExtension(String name, String nameSpace) {
		super(name, nameSpace);
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}
	public String getCid() {
		return cid;
	}

	public String getGid() {
		return gid;
	}

	public String getFilesize() {
		return filesize;
	}

	
	/**
	 * 获取文件类型的原始值
	 */
	public String getFileTypeValue() {
		return type;
	}

	public String getPlayNow() {
		return playNow;
	}

	public String getOffset() {
		return offset;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPlayNow(String playNow) {
		this.playNow = playNow;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// A null or empty title or imgurl is sent as igrs inside the CDATA section.
		addSingleItem(buf, "title", "<![CDATA[" + (title==null?"igrs":("".equalsIgnoreCase(title)?"igrs":title)) + "]]>");
		addSingleItem(buf, "imgurl", "<![CDATA[" + (imgurl==null?"igrs":("".equalsIgnoreCase(imgurl)?"igrs":imgurl)) + "]]>");
		// cid handles the two cases differently: null gives igrs, but an empty string gives 0, so
		// setCid("") produces <![CDATA[0]]>.
		addSingleItem(buf, "cid", "<![CDATA["+(cid==null?"igrs":("".equalsIgnoreCase(cid)?"0":cid))+"]]>");
		addSingleItem(buf, "gid", "<![CDATA[" + gid + "]]>");
		// filesize and offset fall back to 0 when null or empty; offset is sent under the
		// timestamp tag, so setOffset("1200") writes 1200 there.
		addSingleItem(buf, "filesize", filesize == null?"0" : filesize.equalsIgnoreCase("")?"0":filesize);
		addSingleItem(buf, "type", type);
		addSingleItem(buf, "playNow", playNow == null?"" : playNow);
		addSingleItem(buf, "timestamp", offset == null?"0" : offset.equalsIgnoreCase("")?"0":offset);
		addSingleItem(buf, "pwd", pwd == null?"" : pwd.equalsIgnoreCase("")?"":pwd);
		return buf.toString();
	}

	public FileType getFileType() {
		// Integer.parseInt throws NumberFormatException if type is null or not an integer; a value
		// of "3" becomes 3 before the FileType lookup.
		return FileType.getFileTypeByValue(Integer.parseInt(type));
	}
}
