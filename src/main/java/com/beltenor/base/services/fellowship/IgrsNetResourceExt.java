/*
 * Builds an IQ whose child is a query element in a fixed namespace. Inside it sits an element
 * whose name and namespace the caller gives, holding a single url element. For example, ("play",
 * "ns", "a&b") yields <query xmlns="..."><play xmlns="ns"><url>a&amp;b</url></play></query>. Only
 * the url is XML-escaped; the element name and namespace are inserted as given.
 */
package com.beltenor.base.services.fellowship;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class IgrsNetResourceExt extends IQ {

    private String elementName;
    private String xmlnsApp;
    private String url;

    public IgrsNetResourceExt(String elementName, String xmlnsApp, String url) {
        this.elementName = elementName;
        this.xmlnsApp = xmlnsApp;
        this.url = url;

    }

    /**
     * Writes a closing tag, so closers must be called in the reverse order of the openers, as
     * getChildElementXML does.
     */
    private void addEndElement(StringBuffer buf, String eName) {
        buf.append("</").append(eName).append(">");
    }

    /** 创建节点名,字段值，字段必须是字符串类型 */
    private void addNewElement(StringBuffer buf, String eName, String eVal) {
        buf.append("<" + eName + ">");
        buf.append(StringUtils.escapeForXML(eVal));
        buf.append("</" + eName + ">");
    }

    /** 创建节点名 */
    private void addXmlnsStart(StringBuffer buf, String eName, String xmlns) {
        buf.append("<" + eName + " xmlns=");
        buf.append('"').append(xmlns).append('"');
        buf.append(">");
    }

    @Override
    public String getChildElementXML() {
        StringBuffer builder = new StringBuffer(100);

        addXmlnsStart(builder, "query", "http://www.igrs.org/spec2.0/extenstion");
        addXmlnsStart(builder, elementName, xmlnsApp);
        addNewElement(builder, "url", url);
        addEndElement(builder, elementName);
        addEndElement(builder, "query");
        return builder.toString().trim();
    }
}
