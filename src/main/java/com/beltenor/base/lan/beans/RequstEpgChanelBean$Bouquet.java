package com.beltenor.base.lan.beans;

import com.beltenor.base.android.util.BaseEntity;

/**
 * One bouquet of a service. Both fields stay null until parsed or set.
 */
public class RequstEpgChanelBean$Bouquet extends BaseEntity {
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
