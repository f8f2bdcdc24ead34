/*
 * Carries one play-address exchange. The isReuqestOrResp flag picks both the namespace and which
 * elements payloadToXML writes: pwd on the request side, and url plus the flag on the response
 * side. fromXML fills whichever of url, reuqestOrResp and pwd appear under the query element. A
 * parsed flag therefore also changes the namespace and output that follow.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 节目单播放地址解析：请求时发送 pwd，响应时返回 url 与 reuqestOrResp。
 */
public class ProgramPlayerIPResolvedBean extends IgrsBaseBean {
  private static final long serialVersionUID = 3392572354612551765L;
  private String            userAddress;
  private boolean           isReuqestOrResp;
  private String            pwd;

  @Override
  public String getChildElement() {
    return "query";
  }

  @Override
  public String getNamespace() {
    return isReuqestOrResp ? "http://www.igrs.org/av/ts-request"
                          : "http://www.igrs.org/av/ts-response";
  }

  @Override
  public String payloadToXML() {
    StringBuilder builder = new StringBuilder(100);
    if (isReuqestOrResp) {
      // A null or empty pwd is written as an empty item; any other value goes out unchanged.
      addSingleItem(builder, "pwd", pwd == null ? "" : (pwd.equalsIgnoreCase("") ? "" : pwd));
    } else {
      addSingleItem(builder, "url", userAddress == null ? "" : userAddress);
      // This branch runs only when the flag is false, so this item always carries the text false.
      addSingleItem(builder, "reuqestOrResp", String.valueOf(isReuqestOrResp));
    }
    return builder.toString();
  }

  @Override
  public void fromXML(XmlPullParser parser) {
    boolean isExit = false;
    while (!isExit) {
      try {
        // Text and document events have no name, so tag is null there, and the null checks below
        // keep those events from matching any element.
        int type = parser.next();
        String tag = parser.getName();
        switch (type) {
        case XmlPullParser.START_TAG:
          if (tag != null && tag.equals("url")) {
            userAddress = parser.nextText();
          } else if (tag != null && tag.equals("reuqestOrResp")) {
            isReuqestOrResp = Boolean.parseBoolean(parser.nextText());
          } else if (tag != null && tag.equals("pwd")) {
            pwd = parser.nextText();
          }
          break;
        case XmlPullParser.END_TAG:
          // Parsing stops at the end of the query element. Any read or syntax error prints its
          // trace and also ends the loop, leaving the fields read so far in place.
          if (tag != null && tag.equals(getChildElement())) {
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

  /**
   * @return 返回 userAddress
   */
  public String getUserAddress() {
    return userAddress;
  }

  public boolean isReuqestOrResp() {
    return isReuqestOrResp;
  }

  /**
   * @param userAddress 要设置的 userAddress
   */
  public void setUserAddress(String userAddress) {
    this.userAddress = userAddress;
  }

  public void setReuqestOrResp(boolean isReuqestOrResp) {
    this.isReuqestOrResp = isReuqestOrResp;
  }

  public String getPwd() {
    return pwd;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

}
