package com.beltenor.base.lan.beans;

import com.beltenor.base.android.util.BaseEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequstEpgChanelBean$EPGService extends BaseEntity
{
  private String frequency;
  private String serviceId;
  private String serviceName;
  private String type;
  /**
   * Package-private so the enclosing bean's parser adds bouquets directly. The constructor makes
   * it non-null.
   */
  List bouquetList = null;

  public RequstEpgChanelBean$EPGService()
  {
    this.bouquetList = new ArrayList();
  }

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
    // Writes the same child elements the enclosing bean's parser reads. Values are appended
    // unchanged, so a null field appears as the text null.
    StringBuilder builder = new StringBuilder(100);
    builder.append("<serviceId>");
    builder.append(this.serviceId);
    builder.append("</serviceId>");
    builder.append("<frequency>");
    builder.append(this.frequency);
    builder.append("</frequency>");
    builder.append("<serviceName>");
    builder.append(this.serviceName);
    builder.append("</serviceName>");
    builder.append("<type>");
    builder.append(this.type);
    builder.append("</type>");
    builder.append("<bouquets>");
    Iterator iterator = this.bouquetList.iterator();
    // Each pass writes one bouquet. The bouquets element is closed and the text returned only once
    // the iterator is exhausted, so an empty list gives an empty bouquets element.
    while (true)
    {
      if (!iterator.hasNext())
      {
        builder.append("</bouquets>");
        return builder.toString();
      }
      RequstEpgChanelBean$Bouquet bouquet = (RequstEpgChanelBean$Bouquet)iterator.next();
      builder.append("<bouquet>");
      builder.append("<bouquetId>");
      builder.append(bouquet.getBouquetId());
      builder.append("</bouquetId>");
      builder.append("<bouquetName>");
      builder.append(bouquet.getBouquetName());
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
