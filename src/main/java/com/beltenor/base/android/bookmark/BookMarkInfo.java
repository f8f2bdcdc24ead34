/*
 * Holds one bookmark and moves it between XML and Parcel. fromXML fills the fields from a tag
 * stream, and payloadToXML writes them back in the bookmark/data layout that GetBookMark also
 * uses, with createat outside data. writeToParcel and the creator use one fixed field order, so a
 * new field must be added on both sides at the same position. Null strings are written as empty
 * strings, so after a Parcel round trip they come back as "" rather than null.
 */
package com.beltenor.base.android.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 书签结构体说明
 *
 */
public class BookMarkInfo extends IgrsBaseBean  implements Parcelable {
	
	/*属性定义*/
	public  String  title;
	public  String  cid;
	public  String  gid;
	public  String  filesize;
	public  String  bookMarkType;
	public  String  imgurl;
	public  String  createat;
	/**
	 * Stays 0 unless a numeric timestamp is parsed or set.
	 */
	public  int  timestamp;
	/**
	 * Filled from the CP element.
	 */
	private String contentProvider;
	
	@Override
	public BookMarkInfo clone() throws CloneNotSupportedException {
		return (BookMarkInfo) super.clone();
	}
	
	
	public int describeContents() {
		return 0;
	}
	/**
	 * Walks events from the current position to END_DOCUMENT and fills fields by tag name. bookmark
	 * and data are only wrappers, so their children are handled on later events. An unknown start
	 * tag skips one extra event.
	 */
	public void fromXML(XmlPullParser parser) throws IOException,
	XmlPullParserException {
		// The tag is compared only on START_TAG events; other events are skipped by the outer
		// check.
		int eventType = parser.getEventType();
		String tag =parser.getName();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				if (tag.equals("id")){
					// The id is kept in the base bean's id field, not in a field of this class.
					super.id=parser.nextText();
				}else if (tag.equals("bookmark") || tag.equals("data")){
					
				}else if (tag.equals("title")){
					title=parser.nextText();
				}else if (tag.equals("cid")){
					cid=parser.nextText();
				}else if (tag.equals("gid")){
					gid=parser.nextText();
				}else if (tag.equals("filesize")){
					filesize=parser.nextText();
				}else if (tag.equals("type")){
					bookMarkType=parser.nextText();
				}else if (tag.equals("imgurl")){
					imgurl=parser.nextText();
				}else if(tag.equals("timestamp")){
					String timestampText=parser.nextText();
					// Empty text is skipped and a parse failure is swallowed, so "abc" leaves the
					// earlier timestamp, 0 if none was set.
					if(!("".equalsIgnoreCase(timestampText))){
						try{
						this.timestamp=Integer.parseInt(timestampText);
						}catch(Exception e){}
					}
				}else if(tag.equals("createat")){
					this.createat=parser.nextText();
				}else if(tag.equals("CP")){
					this.contentProvider=parser.nextText();
				}else
					parser.next();
			}
			// After nextText the parser sits on the element's END_TAG, and next() moves past it.
			eventType = parser.next();
			tag =parser.getName();
		}
	}

	public String getBookMarkType() {
		return bookMarkType;
	}

	@Override
	public String getChildElement() {
		return "query";
	}
	public String getCid() {
		return cid;
	}
	
	public String getContentProvider(){
		return this.contentProvider;
	}

	public String getCreateat() {
		return createat;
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

	@Override
	public String getNamespace() {
		
		return "http://www.igrs.org/spec2.0/basic#bookmark#get";
	}

	public int getTimestamp() {
		return timestamp;
	}

	
	public String  getTitle() {
		return title;
	}

	@Override
	public String payloadToXML() {
		// createat is written after data closes but inside bookmark; cid is written unescaped
		// while title, gid and imgurl are escaped.
		super.addIgrsItemStart("bookmark");
		super.addSingleItem("id",super.id);
		super.addIgrsItemStart("data");
		super.addSingleItem("title", StringUtils.escapeForXML(title));
		super.addSingleItem("cid", cid);
		super.addSingleItem("gid", StringUtils.escapeForXML(gid));
		super.addSingleItem("filesize", filesize);
		super.addSingleItem("type", bookMarkType);
		super.addSingleItem("imgurl", StringUtils.escapeForXML(imgurl));
		// The timestamp is always written, as "0" when it was never set.
		super.addSingleItem("timestamp", String.valueOf(timestamp));
		super.addSingleItem("CP", contentProvider);
		super.addIgrsItemEnd("data");
		super.addSingleItem("createat", createat);
		super.addIgrsItemEnd("bookmark");
		return bf.toString();
	}

	public void setBookMarkType(String bookMarkType) {
		this.bookMarkType = bookMarkType;
	}

	

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setContentProvider(String contentProvider){
		this.contentProvider = contentProvider;
	}
	public void setCreateat(String createat) {
		this.createat = createat;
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

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}


	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public void writeToParcel(Parcel dest, int flags) {
		// Null becomes "" because the creator reads each string back in this same order and has no
		// null marker.
		dest.writeString(super.id == null?"":super.id);
		dest.writeString(title==null?"":title);
		dest.writeString(cid==null?"":cid);
		dest.writeString(gid==null?"":gid);
		dest.writeString(filesize==null?"":filesize);
		dest.writeString(bookMarkType==null?"":bookMarkType);
		dest.writeString(imgurl==null?"":imgurl);
		// The int sits between imgurl and createat, and the creator reads it with readInt at that
		// same position.
		dest.writeInt(timestamp);
		dest.writeString(createat==null?"":createat);
		dest.writeString(contentProvider == null?"":contentProvider);
	}
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<BookMarkInfo> CREATOR =new BookMarkInfoCreator();
	

	private static class BookMarkInfoCreator implements Parcelable.Creator<BookMarkInfo> {
		// reads the fields in the order writeToParcel wrote them
		public BookMarkInfo createFromParcel(Parcel p) {
			BookMarkInfo info = new BookMarkInfo();
			info.setId(p.readString());
			info.setTitle(p.readString());
			info.setCid(p.readString());
			info.setGid(p.readString());
			info.setFilesize(p.readString());
			info.setBookMarkType(p.readString());
			info.setImgurl(p.readString());
			info.setTimestamp(p.readInt());
			info.setCreateat(p.readString());
			info.setContentProvider(p.readString());
			return info;
		}

		public BookMarkInfo[] newArray(int size) {
			return new BookMarkInfo[size];
		}
	}
}
