/*
 * Holds one recommended content item (title, image link, ids, size, type, timestamp, play flag,
 * password) for sending to another device. payloadToXML renders the fields as child elements of a
 * "query" element in the namespace that getNamespace returns. writeToParcel and CREATOR move the
 * same object between Android components. The writer and the creator must keep the same field
 * order, because a parcel is read back strictly by position.
 */
package com.beltenor.base.services.commend;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.IgrsBaseBean;

import org.xmlpull.v1.XmlPullParser;

public class CommonInfoRecommendBean extends IgrsBaseBean implements
        Parcelable {
    String receiveDeviceId; // <receiveDeviceId>接收设备的ID
    String title; // <title>内容的标题
    String imgurl; // <imgurl>内容的图片链接地址
    String cid; // <cid> 豆子ID
    String gid; // <gid>GroupId
    String filesize; // <filesize> 内容的大小
    /**
     * Must be set before payloadToXML or writeToParcel is called, since both call getTypeValue on
     * it and a null value throws NullPointerException.
     */
    IgrsType.FileType playType; // <type> 文件类型
    /**
     * Stays 0 unless setTimestamp is called, and payloadToXML writes it as its decimal digits.
     */
    long timestamp; // 操作时间
    String playNow; // <playNow>是否直接播放 true || false
    private String pwd; // <pwd>密码
    private String namespaces;

    @Override
    public CommonInfoRecommendBean clone() throws CloneNotSupportedException {
        return (CommonInfoRecommendBean) super.clone();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void fromXML(XmlPullParser parser) {

    }

    @Override
    public String getChildElement() {
        return "query";
    }

    public String getCid() {
        return cid;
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
        return "http://www.igrs.org/extension#c3ti#video";

    }

    public String getNamespaces() {
        return namespaces;
    }

    public String getPlayNow() {
        return playNow;
    }

    public IgrsType.FileType getPlayType() {
        return playType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getReceiveDeviceId() {
        return receiveDeviceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String payloadToXML() {
        // Builds the elements in a fixed order through addSingleItem. Title, imgurl and gid are
        // wrapped in CDATA so that markup characters in them pass as text, while cid and filesize
        // go in as given. A null title or gid is concatenated as the text "null" inside its CDATA,
        // whereas a null playNow or pwd becomes an empty element. receiveDeviceId is not part of
        // this payload.
        StringBuilder sb = new StringBuilder();
        addSingleItem(sb, "title", "<![CDATA[" + title + "]]>");
        addSingleItem(sb, "imgurl", "<![CDATA[" + imgurl + "]]>");
        addSingleItem(sb, "cid", this.cid);
        addSingleItem(sb, "gid", "<![CDATA[" + gid + "]]>");
        addSingleItem(sb, "filesize", filesize);
        // Sends the numeric type value from getTypeValue, not the enum name.
        addSingleItem(sb, "type", String.valueOf(playType.getTypeValue()));
        addSingleItem(sb, "timestamp", String.valueOf(timestamp));
        addSingleItem(sb, "playNow", playNow == null ? "" : playNow);
        addSingleItem(sb, "pwd", pwd == null ? "" : pwd);
        return sb.toString();
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public void setNamespaces(String namespaces) {
        this.namespaces = namespaces;
    }

    public void setPlayNow(String playNow) {
        this.playNow = playNow;
    }

    public void setPlayType(IgrsType.FileType playType) {
        this.playType = playType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setReceiveDeviceId(String receiveDeviceId) {
        this.receiveDeviceId = receiveDeviceId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each null string is written as "", so after a round trip through CREATOR these fields
        // come back as empty strings rather than null.
        dest.writeString(this.receiveDeviceId == null ? "" : receiveDeviceId);
        dest.writeString(this.title == null ? "" : title);
        dest.writeString(this.imgurl == null ? "" : imgurl);
        dest.writeString(this.cid == null ? "" : cid);
        dest.writeString(this.gid == null ? "" : gid);
        dest.writeString(this.filesize == null ? "" : filesize);
        dest.writeInt(playType.getTypeValue());
        dest.writeLong(timestamp);
        dest.writeString(this.playNow == null ? "" : playNow);
        // to is inherited from IgrsBaseBean; it is written last, and createFromParcel reads it
        // last.
        dest.writeString(this.to == null ? "" : to);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the bean from a parcel.
     */
    public static final Parcelable.Creator<CommonInfoRecommendBean> CREATOR = new CommonInfoRecommendBeanCreator();

    private static class CommonInfoRecommendBeanCreator implements
            Parcelable.Creator<CommonInfoRecommendBean> {
        // reads the fields in the order writeToParcel wrote them
        public CommonInfoRecommendBean createFromParcel(Parcel p) {
            CommonInfoRecommendBean bean = new CommonInfoRecommendBean();
            bean.receiveDeviceId = p.readString();
            bean.title = p.readString();
            bean.imgurl = p.readString();
            bean.cid = p.readString();
            bean.gid = p.readString();
            bean.filesize = p.readString();
            // Reverses the getTypeValue call in writeToParcel, turning the stored int back into a
            // FileType.
            bean.playType = IgrsType.FileType.getFileTypeByValue(p.readInt());
            bean.timestamp = p.readLong();
            bean.playNow = p.readString();
            bean.to = p.readString();
            return bean;
        }

        public CommonInfoRecommendBean[] newArray(int size) {
            return new CommonInfoRecommendBean[size];
        }
    }
}
