package com.beltenor.base.util;

/**
 * How a device model finds the MAC address its licence is registered under (LicenseBaseContext.done).
 */
public interface LicenseByFactory {

	/**
	 * @return the MAC address, or null when the model has none to register
	 */
	String getMethodLicenseMethod();
}
