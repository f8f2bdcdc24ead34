/*
 * A parcelable bean for a media item: an address, a title, album and video IDs, an offset held as
 * text and a file suffix type, plus the inherited to, body and network type. The XML hooks are
 * stubs: payloadToXML, getChildElement and getNamespace return null, and fromXML reads nothing.
 * Its fields therefore move only through setters and parcels. Its parcel order puts body before
 * the network type code, unlike LanReferenceCmdInfoBean, so the two classes cannot read each
 * other's parcels.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

public class LanReferenceCommonInfoBean extends BaseNetWorkInfoBean{

    private static final long serialVersionUID = -775988942377127130L;
    private String address;
    private String title;
    private String albumId;
    private String videoId;
    private String offset;
    private String fileSuffixType;

    public LanReferenceCommonInfoBean() {
    }

    /**
     * Used by the creator; every field comes from the parcel.
     */
    LanReferenceCommonInfoBean(Parcel in) {
        readFromParcel(in);
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getFileSuffixType() {
        return fileSuffixType;
    }
    public void setFileSuffixType(String fileSuffixType) {
        this.fileSuffixType = fileSuffixType;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAlbumId() {
        return albumId;
    }
    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }
    public String getVideoId() {
        return videoId;
    }
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
    public String getOffset() {
        return offset;
    }
    public void setOffset(String offset) {
        this.offset = offset;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nulls are written as they are rather than as empty strings, so a field that was null
        // comes back null; the order must match readFromParcel.
        dest.writeString(to);
        dest.writeString(body);
        // networkType must be non-null here, since its code is taken without a check.
        dest.writeInt(networkType.getTypeValue());
        dest.writeString(fileSuffixType);
        dest.writeString(videoId);
        dest.writeString(albumId);
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(offset);

    }
    /**
     * A raw Creator, so callers of createFromParcel must cast its result.
     */
    public static final Parcelable.Creator CREATOR = new LanReferenceCommonInfoBeanCreator();

    @Override
    public LanReferenceCommonInfoBean clone() throws CloneNotSupportedException {
        return (LanReferenceCommonInfoBean)super.clone();
    }


    @Override
    public void readFromParcel(Parcel in) {
        to = in.readString();
        body = in.readString();
        // An unknown code becomes LANNETWORK.
        networkType = NetworkType.getNetWorkType(in.readInt());
        fileSuffixType = in.readString();
        videoId = in.readString();
        albumId = in.readString();
        title = in.readString();
        address = in.readString();
        offset = in.readString();
    }

    @Override
    public String payloadToXML() {
        return null;
    }

    @Override
    public String getChildElement() {
        return null;
    }

    @Override
    public String getNamespace() {
        return null;
    }

    /**
     * The parser is not advanced and no field changes.
     */
    @Override
    public void fromXML(XmlPullParser parser) {

    }

    private static class LanReferenceCommonInfoBeanCreator implements Parcelable.Creator<LanReferenceCommonInfoBean> {
        public LanReferenceCommonInfoBean createFromParcel(Parcel in) {
            return new LanReferenceCommonInfoBean(in);
        }

        public LanReferenceCommonInfoBean[] newArray(int size) {
            return new LanReferenceCommonInfoBean[size];
        }
    }
}
