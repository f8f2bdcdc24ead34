/*
 * Holds a custom service name for a device rename exchange in the lan rename namespace.
 * payloadToXML writes it as a serviceName item, or an empty item when unset. fromXML reads the
 * serviceName element back until the query element closes.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 自定义备注名。
 *
 */
public class RenameDevicesBean extends IgrsBaseBean {

  private static final long serialVersionUID = 2389301765403344894L;
  private String            serviceName;

  @Override
  public void fromXML(XmlPullParser parser) {
    boolean isExit = false;
    while (!isExit) {
      try {
        int type = parser.next();
        String tag = parser.getName();

        switch (type) {
        case XmlPullParser.START_TAG:
          if (tag.equals("serviceName")) {
            serviceName = parser.nextText();
          }
          break;
        case XmlPullParser.END_TAG:
          // The loop ends at the end of query. A parse or IO error prints its trace and breaks out
          // early, keeping any name already read.
          if (tag.equals(getChildElement())) {
            isExit = true;
          }
          break;
        }
      } catch (XmlPullParserException e) {
        e.printStackTrace();
        break;
      } catch (IOException e) {
        e.printStackTrace();
        break;
      }
    }
  }

  @Override
  public String getChildElement() {
    return "query";
  }

  @Override
  public String getNamespace() {
    return "http://www.igrs.org/lan/rename";
  }

  public String getServiceName() {
    return serviceName;
  }

  @Override
  public String payloadToXML() {
    StringBuilder builder = new StringBuilder(100);
    addSingleItem(builder, "serviceName", serviceName == null ? "" : serviceName);
    return builder.toString();
  }

  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

}
