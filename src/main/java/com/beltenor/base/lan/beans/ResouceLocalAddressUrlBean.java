/*
 * Carries a request to map a local audio or video file to an access address, and the reply that
 * holds that address. The isRequest flag, false by default, decides whether payloadToXML writes
 * playerType and file or a single path item. fromXML reads all three elements until the query
 * element closes and does not touch the flag. Both roles use the same namespace.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 音视频文件映射地址辅助接口。
 * 请求时发送 playerType（播放类型）与 file（绝对路径），
 * 响应时返回 path（映射的访问地址）。
 */
public class ResouceLocalAddressUrlBean extends IgrsBaseBean {
  private static final long serialVersionUID = -7931735145533894369L;
  private String            acessAddress;                            // 映射的访问地址
  private String            absolutePath;                           // 绝对路径
  private IgrsType.FileType fileType;
  private boolean           isRequest        = false;

  @Override
  public void fromXML(XmlPullParser parser) {
    boolean isExit = false;
    while (!isExit) {
      try {
        int type = parser.next();
        String tag = parser.getName();
        switch (type) {
        case XmlPullParser.START_TAG:
          if (tag.equals("path")) {
            // path must match exactly, while playerType and file match in any letter case.
            this.acessAddress = parser.nextText();
          } else if (tag.equalsIgnoreCase("playerType")) {
            // The text is parsed as a decimal int and turned into a FileType by
            // getFileTypeByValue.
            fileType = IgrsType.FileType.getFileTypeByValue(Integer.parseInt(parser.nextText()));
          } else if (tag.equalsIgnoreCase("file")) {
            absolutePath = parser.nextText();
          }
          break;
        case XmlPullParser.END_TAG:
          // The end of query ends parsing; parse or IO errors print a trace and stop with earlier
          // fields kept.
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

  public String getAbsolutePath() {
    return absolutePath;
  }

  /**
   * @return 返回 acessAddress
   */
  public String getAcessAddress() {
    return acessAddress;
  }

  @Override
  public String getChildElement() {
    return "query";
  }

  public IgrsType.FileType getFileType() {
    return fileType;
  }

  @Override
  public String getNamespace() {
    return "http://www.igrs.org/relocalAddress";
  }

  @Override
  public String payloadToXML() {
    StringBuilder builder = new StringBuilder(100);
    if (this.isRequest) {
      // A missing file type is sent as the numeric value of FileType.unknown, and a missing file
      // path as an empty item.
      addSingleItem(builder,
                    "playerType",
                    this.fileType == null ? String.valueOf(IgrsType.FileType.unknown.getTypeValue()) : String.valueOf(this.fileType.getTypeValue()));
      addSingleItem(builder, "file", this.absolutePath == null ? "" : this.absolutePath);
    } else {
      // With no address set, the reply path is the text 0 rather than an empty item.
      addSingleItem(builder, "path", this.acessAddress == null ? "0" : this.acessAddress);
    }
    return builder.toString();
  }

  /**
   * @param acessAddress 要设置的 acessAddress
   */
  public void setAcessAddress(String acessAddress) {
    this.acessAddress = acessAddress;
  }

  public void setAsolutePath(String absolutePath) {
    this.absolutePath = absolutePath;
  }

  public void setFileType(IgrsType.FileType fileType) {
    this.fileType = fileType;
  }

  public void setRequest(boolean isRequest) {
    this.isRequest = isRequest;
  }
}
