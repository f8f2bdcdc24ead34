package com.beltenor.base.android.util;

public enum IgrsType$DeviceStatus {
	/**
	 * 在线
	 */
	online(0),
	/**
	 * 离线
	 */
	offline(1);

	/**
	 * This is the integer written to a Parcel. It must match getLineStatusByValue.
	 */
	private int typeValue;

	IgrsType$DeviceStatus(final int typeValue) {
		this.typeValue = typeValue;
	}

	public final int getTypeValue() {
		return typeValue;
	}
	
	/**
	 * Any value other than 0 or 1 gives offline.
	 */
	public static IgrsType$DeviceStatus getLineStatusByValue(final int typeValue) {
		IgrsType$DeviceStatus status;
		switch (typeValue) {
		case 0:
			status = online;
			break;
		case 1:
			status = offline;
			break;
		default:
			status = offline;
			break;
		}
		return status;
	}

}
