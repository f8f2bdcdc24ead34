/*
 * Carries one page of an EPG channel exchange in one of two roles chosen by isRequest. As a
 * request it writes vendor, currentPage, pageSize and pwd; as a response it writes a serviceList
 * of EPGService entries. Parsing runs in three nested loops sharing one XmlPullParser cursor:
 * fromXML looks for serviceList, fromXMLToEPGService builds services into the services field, and
 * fromXMLBouquet fills each service's bouquet list. Each inner loop consumes events up to its own
 * closing tag before returning, so the caller resumes after that element. Bouquet and EPGService
 * are the holders those loops fill and that EPGService.payloadToXML turns back into markup.
 */
package com.beltenor.base.lan.beans;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import com.beltenor.base.android.util.BaseEntity;
import java.util.Iterator;

/**
 * epg 节目单服务。
 * 请求时发送 vendor、currentPage、pageSize、pwd；
 * 响应时返回 serviceList，其中每个 service 含 serviceId、frequency、serviceName、type
 * 以及 bouquets（bouquetId、bouquetName）。
 */
public class RequstEpgChanelBean extends IgrsBaseBean {
  private static final long serialVersionUID = 6133659121662827357L;
  /**
   * Defaults to request mode; it selects both the namespace and the branch payloadToXML takes.
   */
  private boolean           isRequest        = true;
  private String            vendor;
  private int               currentPage;
  private int               pageSize;
  private String            pwd;
  /**
   * Parsed services are appended here and nothing in this class clears the list, so parsing a
   * second reply adds to the entries of the first.
   */
  private List<RequstEpgChanelBean.EPGService> services = new ArrayList<RequstEpgChanelBean.EPGService>();

  /**
   * Starts just after the serviceList start tag and runs until that element's end tag. A holder is
   * created at each service start tag and added at its end tag; child values seen before any
   * service start are dropped by the null checks. For example, service, serviceId 5, serviceName
   * A, then the service end tag yields one entry with id 5 and name A.
   */
  private void fromXMLToEPGService(XmlPullParser parser) {
    RequstEpgChanelBean.EPGService service = null;
    boolean isExit = false;
    while (!isExit) {
      try {
        int type = parser.next();
        String tag = parser.getName();

        switch (type) {
        case XmlPullParser.START_TAG:
          if (tag.equals("service")) {
            service = new RequstEpgChanelBean.EPGService();
          } else if (tag.equals("serviceId")) {
            if (service != null)
              service.setServiceId(parser.nextText());
          } else if (tag.equals("frequency")) {
            if (service != null)
              service.setFrequency(parser.nextText());
          } else if (tag.equals("serviceName")) {
            if (service != null)
              service.setServiceName(parser.nextText());
          } else if (tag.equals("type")) {
            if (service != null)
              service.setType(parser.nextText());
          } else if (tag.equals("bouquets")) {
            // fromXMLBouquet returns with the parser on the bouquets end tag, so this loop's next
            // call moves past it with the same service still current.
            fromXMLBouquet(parser, service);
          }
          break;
        case XmlPullParser.END_TAG:
          if (tag.equals("service") && service != null) {
            services.add(service);
          }
          // The end of serviceList hands control back to fromXML.
          if (tag.equals("serviceList")) {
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
  public void fromXML(XmlPullParser parser) {
    boolean isExit = false;
    while (!isExit) {
      try {
        int type = parser.next();
        String tag = parser.getName();

        switch (type) {
        case XmlPullParser.START_TAG:
          // The nested loop consumes everything up to the serviceList end tag, so this loop next
          // sees whatever follows that element.
          if (tag.equals("serviceList")) {
            fromXMLToEPGService(parser);
          }
          break;
        case XmlPullParser.END_TAG:
          // Either closing tag ends parsing; an error prints its trace and stops with the services
          // parsed so far kept.
          if (tag.equals("serviceList")) {
            isExit = true;
          } else if (tag.equals(getChildElement())) {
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

  // 解析 bouquets 节点，直到遇到 bouquets 结束标签
  void fromXMLBouquet(XmlPullParser parser, RequstEpgChanelBean.EPGService service) {
    // Starts on the event after the opening bouquets tag. Bouquet tags are matched ignoring case,
    // and each bouquet is added when its end tag is reached. Text events are passed over.
    try {
      // Names and ids are taken only after a bouquet start tag has created a holder. The loop ends
      // as soon as any event named bouquets comes up, leaving the parser on that tag for the
      // caller's next step.
      RequstEpgChanelBean.Bouquet bouquet = null;
      int type = parser.next();
      String tag = parser.getName();
      while (!"bouquets".equals(tag)) {
        switch (type) {
        case XmlPullParser.START_TAG:
          if (tag.equals("bouquet")) {
            bouquet = new RequstEpgChanelBean.Bouquet();
          } else if (tag.equalsIgnoreCase("bouquetName")) {
            if (bouquet != null)
              bouquet.setBouquetName(parser.nextText());
          } else if (tag.equalsIgnoreCase("bouquetId")) {
            if (bouquet != null)
              bouquet.setBouquetId(parser.nextText());
          }
          break;
        case XmlPullParser.END_TAG:
          if (tag.equals("bouquet")) {
            if (bouquet != null)
              service.bouquetList.add(bouquet);
          }
          if (tag.equals("bouquets")) {
            return;
          }
          break;
        }
        type = parser.next();
        tag = parser.getName();
      }
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getChildElement() {
    return "query";
  }

  public int getCurrentPage() {
    return currentPage;
  }

  @Override
  public String getNamespace() {
    return isRequest ? "http://www.igrs.org/av/epg-service-request"
                    : "http://www.igrs.org/av/epg-service-response";
  }

  public int getPageSize() {
    return pageSize;
  }

  public String getPwd() {
    return pwd;
  }

  public List<RequstEpgChanelBean.EPGService> getServices() {
    return services;
  }

  public String getVendor() {
    return vendor;
  }

  public boolean isRequest() {
    return isRequest;
  }

  @Override
  public String payloadToXML() {
    StringBuilder builder = new StringBuilder(100);
    if (isRequest) {
      // Vendor and pwd are XML escaped; a null vendor, or a null or empty pwd, becomes an empty
      // item. Page numbers go out as decimal text, 0 when never set.
      addSingleItem(builder, "vendor", vendor == null ? "" : StringUtils.escapeForXML(vendor));
      addSingleItem(builder, "currentPage", String.valueOf(currentPage));
      addSingleItem(builder, "pageSize", String.valueOf(pageSize));
      addSingleItem(builder, "pwd", pwd == null ? "" : (pwd.equalsIgnoreCase("") ? "" : StringUtils.escapeForXML(pwd)));
    } else {
      // In the response form, each service's markup from EPGService.payloadToXML is passed to
      // addSingleItem under the name service, between serviceList start and end items, giving the
      // nesting fromXML reads.
      addIgrsItemStart(builder, "serviceList");
      for (RequstEpgChanelBean.EPGService service : services) {
        addSingleItem(builder, "service", service.payloadToXML());
      }
      addIgrsItemEnd(builder, "serviceList");
    }
    return builder.toString();
  }

  public void setCurrentPage(int currentPage) {
    this.currentPage = currentPage;
  }

  public void setPageSize(int pageSize) {
    this.pageSize = pageSize;
  }

  public void setPwd(String pwd) {
    this.pwd = pwd;
  }

  public void setRequest(boolean isRequest) {
    this.isRequest = isRequest;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

    /**
     * One bouquet's id and name, filled by fromXMLBouquet and written back by
     * EPGService.payloadToXML.
     */
    public static class Bouquet extends BaseEntity {
      private String bouquetId;
      private String bouquetName;

      public String getBouquetId() {
        return this.bouquetId;
      }

      public String getBouquetName() {
        return this.bouquetName;
      }

      public void setBouquetId(String bouquetId) {
        this.bouquetId = bouquetId;
      }

      public void setBouquetName(String bouquetName) {
        this.bouquetName = bouquetName;
      }
    }

    /**
     * One channel entry, with its values kept as strings exactly as read from the reply text.
     */
    public static class EPGService extends BaseEntity
    {
      private String frequency;
      private String serviceId;
      private String serviceName;
      private String type;
      /**
       * Package-private, so fromXMLBouquet adds Bouquet objects to it directly; payloadToXML casts
       * every element back to Bouquet.
       */
      List bouquetList = null;

      public EPGService()
      {
        this.bouquetList = new ArrayList();
      }

      /**
       * Returns the live list rather than a copy, so changes made through it show up in
       * payloadToXML.
       */
      public List getBouquetList()
      {
        return this.bouquetList;
      }

      public String getFrequency()
      {
        return this.frequency;
      }

      public String getServiceId()
      {
        return this.serviceId;
      }

      public String getServiceName()
      {
        return this.serviceName;
      }

      public String getType()
      {
        return this.type;
      }

      public String payloadToXML()
      {
        // Writes the same child elements the enclosing bean's parser reads. Values are escaped for
        // XML, and a null field appears as the text null.
        StringBuilder builder = new StringBuilder(100);
        builder.append("<serviceId>");
        builder.append(StringUtils.escapeForXML(this.serviceId));
        builder.append("</serviceId>");
        builder.append("<frequency>");
        builder.append(StringUtils.escapeForXML(this.frequency));
        builder.append("</frequency>");
        builder.append("<serviceName>");
        builder.append(StringUtils.escapeForXML(this.serviceName));
        builder.append("</serviceName>");
        builder.append("<type>");
        builder.append(StringUtils.escapeForXML(this.type));
        builder.append("</type>");
        builder.append("<bouquets>");
        // The loop leaves only through the return once the iterator is empty, so an empty list
        // yields an empty bouquets element.
        Iterator iterator = this.bouquetList.iterator();
        while (true)
        {
          if (!iterator.hasNext())
          {
            builder.append("</bouquets>");
            return builder.toString();
          }
          RequstEpgChanelBean.Bouquet bouquet = (RequstEpgChanelBean.Bouquet)iterator.next();
          builder.append("<bouquet>");
          builder.append("<bouquetId>");
          builder.append(StringUtils.escapeForXML(bouquet.getBouquetId()));
          builder.append("</bouquetId>");
          builder.append("<bouquetName>");
          builder.append(StringUtils.escapeForXML(bouquet.getBouquetName()));
          builder.append("</bouquetName>");
          builder.append("</bouquet>");
        }
      }

      public void setFrequency(String frequency)
      {
        this.frequency = frequency;
      }

      public void setServiceId(String serviceId)
      {
        this.serviceId = serviceId;
      }

      public void setServiceName(String serviceName)
      {
        this.serviceName = serviceName;
      }

      public void setType(String type)
      {
        this.type = type;
      }
    }
}
