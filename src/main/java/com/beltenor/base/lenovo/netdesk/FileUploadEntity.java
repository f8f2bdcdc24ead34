/*
 * Plain record of one file upload: local path, length, progress flags, server object id, server
 * key and upload URL, all read and written through getters and setters.
 */
package com.beltenor.base.lenovo.netdesk;

public class FileUploadEntity {

	private int id;
	private String wholePath;
	private int startIndex;
	/**
	 * Length in bytes. UploadUtil splits it into 1024-byte blocks and sends it as the commit size.
	 */
	private int filelen;
	private int loadover;
	private String oid;
	private String sdnServerKey;
	/**
	 * UploadUtil appends oid, a slash and sdnServerKey directly to this value, so any separator
	 * before oid must already end it.
	 */
	private String uploadUrl;
	private int isloading;

	public int getFilelen() {
		return filelen;
	}

	public int getId() {
		return id;
	}

	public int getIsloading() {
		return isloading;
	}

	public int getLoadover() {
		return loadover;
	}

	public String getOid() {
		return oid;
	}

	public String getSdnServerKey() {
		return sdnServerKey;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}
	

	public String getWholePath() {
		return wholePath;
	}

	public void setFilelen(int filelen) {
		this.filelen = filelen;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsloading(int isloading) {
		this.isloading = isloading;
	}

	public void setLoadover(int loadover) {
		this.loadover = loadover;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public void setSdnServerKey(String sdnServerKey) {
		this.sdnServerKey = sdnServerKey;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setWholePath(String wholePath) {
		this.wholePath = wholePath;
	}

	/**
	 * Leaves out uploadUrl and isloading.
	 */
	@Override
	public String toString() {
		return "id:" + this.id + "  wholepath:" + this.wholePath
				+ " startIndex=" + this.startIndex + " filelen:" + this.filelen
				+ " loadover:" + this.loadover + " oid:" + this.oid
				+ " sdnServerKey:" + this.sdnServerKey;

	}

}
