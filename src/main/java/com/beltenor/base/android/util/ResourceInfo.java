/*
 * Describes one shared file: its name, local path, download URL, size, directory flag and type,
 * plus a title and address from BaseEntity and an optional thumbnail path and size. It passes
 * between components as a Parcelable. writeToParcel writes eight values and ResourceInfoCreator
 * reads them back in the same order, so the two must change together. The thumbnail fields and
 * contentSize are not written, so a copy read from a Parcel has them unset. Equality and hashing
 * use only name, path, size, type and url.
 */
package com.beltenor.base.android.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType.FileType;

public class ResourceInfo extends BaseEntity implements Parcelable{  
	
	/**
	 * 用于缩略图
	 */
	private String compressPath;
	
	private int  compreessHeight;
	private int  compressWidth;
	
	/**
	 * 构造时各字段字符串长度之和
	 */
	private long contentSize = 0;
	
	String name;// 文件名  
	String path;// 本地路径 
	String url;//http服务下载路径
	long size;//文件大小
	boolean isDirectory;
	
	FileType type;//文件类型
	
	public ResourceInfo(){
		super();
	}

	public int getCompreessHeight() {
		return compreessHeight;
	}

	public void setCompreessHeight(int compreessHeight) {
		this.compreessHeight = compreessHeight;
	}

	public int getCompressWidth() {
		return compressWidth;
	}

	public void setCompressWidth(int compressWidth) {
		this.compressWidth = compressWidth;
	}
	
	public String getCompressPath() {
		return compressPath;
	}

	public void setCompressPath(String compressPath) {
		this.compressPath = compressPath;
	}	
	
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * contentSize adds up the text lengths of the fields: name a.mp3 (5), path /x/a.mp3 (8), null
	 * url (0), size 1024 (4 digits) and 1 for the flag give 18. The setters do not update it.
	 */
	public ResourceInfo(String name, String path, String url, long size,boolean isDirectory){
		super();
		this.name = name;
		this.contentSize += (name == null)? 0 : name.length();
		this.path = path;
		this.contentSize += (path == null)? 0 : path.length();
		this.url = url;
		this.contentSize += (url == null)? 0 : url.length();
		this.size = size;
		this.contentSize += String.valueOf(size).length();
		this.isDirectory = isDirectory;
		this.contentSize += 1;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public boolean isDirectory() {
		return isDirectory;
	}
	public long getContentSize() {
		return contentSize;
	}
	/**
	 * Only the exact string true sets the flag; TRUE, null or anything else clears it.
	 */
	public void setDirectory(String value) {
		if(value != null && value.equals("true"))
			this.isDirectory = true;
		else
			this.isDirectory = false;
	}
	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public FileType getType() {
		return type;
	}
	public void setType(FileType fileType) {
		this.type = fileType;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String getAddress() {
		return address;
	}
	@Override
	public void setAddress(String address) {
		this.address = address;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Nulls are written as empty strings, so the copy holds an empty string where this object
		// held null.
		dest.writeString(title == null ? "" : title);
		dest.writeString(address == null ? "" : address);
		// A null type is written as pic's value.
		dest.writeInt(type == null ? FileType.pic.getTypeValue() : type.getTypeValue());
		dest.writeString(name == null ? "" : name);
		dest.writeString(path == null ? "" : path);
		dest.writeString(url == null ? "" : url);
		dest.writeLong(size);
		// The flag is written as 1 or 0, and the reader treats any nonzero value as true.
		int isDir = 0;
		if (isDirectory) {
			isDir = 1;
		}
		dest.writeInt(isDir);
	}

	/**
	 * 必须的新建
	 */
	public static final Parcelable.Creator<ResourceInfo> CREATOR = new ResourceInfoCreator();
	
	@Override
	public String toString() {
		return name;
	}
	
	
	/**
	 * Uses the same five fields as equals, so equal objects hash alike; title, address,
	 * isDirectory and the thumbnail fields play no part.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((path == null) ? 0 : path.hashCode());
		// Folds the high 32 bits of size into the low ones before the cast.
		result = prime * result + (int) (size ^ (size >>> 32));
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ResourceInfo other = (ResourceInfo) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (path == null) {
			if (other.path != null)
				return false;
		} else if (!path.equals(other.path))
			return false;
		if (size != other.size)
			return false;
		// type is compared by identity with !=.
		if (type != other.type)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
}

/**
 * Rebuilds a ResourceInfo through the no-argument constructor and setters, so contentSize stays 0.
 */
class ResourceInfoCreator implements Parcelable.Creator<ResourceInfo> {
	public ResourceInfo createFromParcel(Parcel p) {
		// 读取顺序与writeToParcel写入顺序一致
		ResourceInfo info = new ResourceInfo();
		info.setTitle(p.readString());
		info.setAddress(p.readString());
		info.setType(FileType.getFileTypeByValue(p.readInt()));
		info.setName(p.readString());
		info.setPath(p.readString());
		info.setUrl(p.readString());
		info.setSize(p.readLong());
		info.setDirectory(p.readInt() != 0);
		return info;
	}

	/**
	 * Returns an array of the given length with null elements, as Parcelable.Creator requires.
	 */
	public ResourceInfo[] newArray(int size) {
		return new ResourceInfo[size];
	}
}
