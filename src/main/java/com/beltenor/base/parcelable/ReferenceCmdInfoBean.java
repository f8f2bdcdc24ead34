/*
 * Holds the same command fields and password as LanReferenceCmdInfoBean but in the playto
 * namespace, with three differences. payloadToXML appends values without escaping. fromXML does
 * nothing. The parcel holds only to and the six command strings. Like its sibling, it writes nulls
 * as empty strings, so a copy rebuilt from its own parcel has no null command fields.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

/**
 * <command class="" type=""  param="" ctrl="" value="" />
 *
 *
 * <pwd>XXXXX</pwd>
 * <query>
 * </query>
 */
public class ReferenceCmdInfoBean extends BaseNetWorkInfoBean{


    /**命令类型 */
    private String cmdClass;

    /**命令值 */
    private String cmdType;
    /**命令参数 可选 */
    private String cmdParam;
    /**主动要求发送还是要求查询上次状态呢 需要进行逻辑处理*/
    private String cmdCtrl;
    //非必须为空
    private String cmdValue;


    /** 密码 非必须为空*/
    private String pwd;

    @Override
    public ReferenceCmdInfoBean  clone() throws CloneNotSupportedException {
        return (ReferenceCmdInfoBean) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Body and networkType are neither written here nor read in readFromParcel, so they do not
        // survive a round trip through a parcel.
        dest.writeString(to == null ? "" : to);
        dest.writeString(cmdClass == null ? "": cmdClass);
        dest.writeString(cmdType == null ? "": cmdType);
        dest.writeString(cmdParam == null ? "": cmdParam);
        dest.writeString(cmdCtrl == null ? "" : cmdCtrl);
        dest.writeString(cmdValue == null ? "": cmdValue );
        dest.writeString(pwd == null?"":pwd);
    }

    /**
     * A typed Creator, so createFromParcel returns this class directly.
     */
    public static final Parcelable.Creator<ReferenceCmdInfoBean> CREATOR = new ReferenceCmdInfoBeanCreator();

    @Override
    public void readFromParcel(Parcel in) {
        to = in.readString();
        cmdClass = in.readString();
        cmdType = in.readString();
        cmdParam = in.readString();
        cmdCtrl = in.readString();
        cmdValue = in.readString();
        pwd = in.readString();
    }

    public String getCmdClass() {
        return cmdClass;
    }

    public void setCmdClass(String cmdClass) {
        this.cmdClass = cmdClass;
    }

    public String getCmdType() {
        return cmdType;
    }
    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }
    public String getCmdParam() {
        return cmdParam;
    }

    public void setCmdParam(String cmdParam) {
        this.cmdParam = cmdParam;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCmdCtrl() {
        return cmdCtrl;
    }

    public void setCmdCtrl(String cmdCtrl) {
        this.cmdCtrl = cmdCtrl;
    }

    public String getCmdValue() {
        return cmdValue;
    }
    public void setCmdValue(String cmdValue) {
        this.cmdValue = cmdValue;
    }

    @Override
    public void fromXML(XmlPullParser parser) {
    }

    @Override
    public String getChildElement() {
        return "query";
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/av/playto";
    }

    @Override
    public String payloadToXML() {
        // Values are appended verbatim, with no escaping; a null field shows up as the text null
        // inside its attribute.
        StringBuilder buffer = new StringBuilder();

        buffer.append("<command ");
        //class
        buffer.append(" class=\"").append(cmdClass).append("\" ");
        //type
        buffer.append(" type=\"").append(cmdType).append("\" ");
        //parameter
        buffer.append(" param=\"").append(cmdParam).append("\"");
        //ctrl
        buffer.append(" ctrl=\"").append(cmdCtrl).append("\"");
        //value
        buffer.append(" value=\"").append(cmdValue).append("\"");
        buffer.append("/>");

        // A null or empty password both become an empty pwd item.
        String pwdText = pwd == null ? "" :
            (pwd.equalsIgnoreCase("") ? "" :pwd);

        addSingleItem(buffer, "pwd", pwdText);


        return buffer.toString();
    }

    private static class ReferenceCmdInfoBeanCreator implements Parcelable.Creator<ReferenceCmdInfoBean> {
        /**
         * Builds an empty bean, then fills it from the parcel in writeToParcel's order.
         */
        public ReferenceCmdInfoBean createFromParcel(Parcel in) {
            ReferenceCmdInfoBean bean = new ReferenceCmdInfoBean();
            bean.readFromParcel(in);
            return bean;
        }

        public ReferenceCmdInfoBean[] newArray(int size) {
            return new ReferenceCmdInfoBean[size];
        }
    }
}
