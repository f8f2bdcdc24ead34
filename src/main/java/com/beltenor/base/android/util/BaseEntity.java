/*
 * Holds a title and an address behind plain getters and setters; subclasses add their own fields,
 * and being Serializable they can travel as serialized extras.
 */
package com.beltenor.base.android.util;

import java.io.Serializable;

/**
 * Common title and address of the entities shown to users (devices, resources, EPG entries).
 */
public abstract class BaseEntity implements Serializable {

	protected String title;

	protected String address;

	public String getAddress() {
		return address;
	}

	public String getTitle() {
		return title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
