/*
 * Carries a control command, given as class, type, param, ctrl and value strings plus an optional
 * password, both across parcels and as an XML payload under the query child element in its control
 * namespace. payloadToXML builds a self-closing command element followed by a pwd item. fromXML
 * reads the same shape back, taking the command attributes and the pwd text until it meets a query
 * tag. The parcel form writes to, the network type code and body before the command fields. It
 * turns nulls into empty strings, so a copy rebuilt from its own parcel holds empty strings where
 * the source held nulls.
 */
package com.beltenor.base.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <command class="" type=""  param="" ctrl="" value="" />
 *
 *
 * <pwd>XXXXX</pwd>
 * <query>
 * </query>
 */
public class LanReferenceCmdInfoBean extends BaseNetWorkInfoBean{

    private static final long serialVersionUID = 6920184038112057088L;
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

    //pwd
    static final String Pwd_Tag = "pwd";
    /**
     * The same name serves as the child element name and as the marker that stops fromXML.
     */
    static final String Query_Tag = "query";
    //command
    private static final String Command_Tag = "command";

    @Override
    public LanReferenceCmdInfoBean  clone() throws CloneNotSupportedException {
        return (LanReferenceCmdInfoBean) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // networkType must be set before parcelling, because its code is read without a null
        // check; the order here must match readFromParcel.
        dest.writeString(to == null ? "" : to);
        dest.writeInt(networkType.getTypeValue());
        dest.writeString(body == null ? "" : body);

        dest.writeString(cmdClass == null ? "": cmdClass);
        dest.writeString(cmdType == null ? "": cmdType);
        dest.writeString(cmdParam == null ? "": cmdParam);
        dest.writeString(cmdCtrl == null ? "" : cmdCtrl);
        dest.writeString(cmdValue == null ? "": cmdValue );
        dest.writeString(pwd == null?"":pwd);
    }

    /**
     * A raw Creator, so callers of createFromParcel get an Object-typed result unless they cast.
     */
    public static final Parcelable.Creator CREATOR = new LanReferenceCmdInfoBeanCreator();

    @Override
    public void readFromParcel(Parcel in) {
        to = in.readString();
        // An unknown code comes back as LANNETWORK, per getNetWorkType.
        networkType = NetworkType.getNetWorkType(in.readInt());
        body = in.readString();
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

        int eventType;
        try {
            // The parser advances before anything is examined, so the event it was on when the
            // method was called is never inspected.
            eventType = parser.next();

            String tagName = parser.getName();

            // The loop ends at any query tag, start or end. Events with no name, such as text, are
            // passed over.
            while (Query_Tag.equals(tagName) == false) {

                if (eventType == XmlPullParser.START_TAG) {
                    if(Command_Tag.equals(tagName)){
                            // class
                            cmdClass = parser.getAttributeValue(null, "class");
                            // type
                            cmdType = parser.getAttributeValue(null, "type");
                            // param
                            cmdParam = parser.getAttributeValue(null, "param");
                            // ctrl
                            cmdCtrl = parser.getAttributeValue(null, "ctrl");
                            //value
                            cmdValue = parser.getAttributeValue(null, "value");
                    }else if(Pwd_Tag.equals(tagName)){
                        // nextText leaves the parser on the closing pwd tag, and the next() at the
                        // end of the loop moves past it.
                        pwd = parser.nextText();
                    }
                }
                else if(eventType == XmlPullParser.END_TAG){
                   if(Query_Tag.equals(tagName)){
                       break;
                   }
                }
                eventType = parser.next();
                tagName = parser.getName();
            }


        } catch (XmlPullParserException e) {
            // On a parse or IO error the trace is printed and parsing stops; fields already set
            // keep their values and the rest keep their old ones.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChildElement() {
        return Query_Tag;
    }

    @Override
    public String getNamespace() {
        return "http://www.igrs.org/av/control";
    }

    @Override
    public String payloadToXML() {
        // For class "tv" and type "on", the text begins <command  class="tv"  type="on"  param=",
        // with the double spaces coming from the trailing and leading spaces in the literals.
        StringBuilder buffer = new StringBuilder();

        // Fields are escaped; a null field is appended as the text null inside its attribute.
        buffer.append("<command ");
        //class
        buffer.append(" class=\"").append(StringUtils.escapeForXML(cmdClass)).append("\" ");
        //type
        buffer.append(" type=\"").append(StringUtils.escapeForXML(cmdType)).append("\" ");
        //parameter
        buffer.append(" param=\"").append(StringUtils.escapeForXML(cmdParam)).append("\"");
        //ctrl
        buffer.append(" ctrl=\"").append(StringUtils.escapeForXML(cmdCtrl)).append("\"");
        //value
        buffer.append(" value=\"").append(StringUtils.escapeForXML(cmdValue)).append("\"");
        buffer.append("/>");

        // Null and empty both give an empty pwd. Any other value is escaped.
        String pwdText = pwd == null ? "" :
            (pwd.equalsIgnoreCase("") ? "" :StringUtils.escapeForXML(pwd));

        // The pwd item follows the closed command element, so the payload holds two sibling
        // pieces, not nested ones.
        addSingleItem(buffer, Pwd_Tag, pwdText);

        return buffer.toString();
    }

    /**
     * Builds an empty bean with the no-arg constructor, then fills it from the parcel.
     */
    private static class LanReferenceCmdInfoBeanCreator implements Parcelable.Creator<LanReferenceCmdInfoBean> {
        public LanReferenceCmdInfoBean createFromParcel(Parcel in) {
            LanReferenceCmdInfoBean bean = new LanReferenceCmdInfoBean();
            bean.readFromParcel(in);
            return bean;
        }

        public LanReferenceCmdInfoBean[] newArray(int size) {
            return new LanReferenceCmdInfoBean[size];
        }
    }
}
