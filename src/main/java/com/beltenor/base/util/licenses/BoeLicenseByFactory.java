/*
 * Hands a license value received from elsewhere to the system as a broadcast, supplies no device
 * identifier from getMethodLicenseMethod, and returns true from isRegisterSubmit.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;
import android.content.Intent;

import com.beltenor.base.util.LicenseBaseContext;
import com.beltenor.base.util.LicenseByFactory;

/**
 * 通过广播烧录license的实现
 */
public class BoeLicenseByFactory extends LicenseBaseContext implements
        LicenseByFactory {

	public BoeLicenseByFactory(Context context) {
		super(context);
	}

	@Override
	public void endActionOver(String licenseValue) {
		// A null license sends nothing. Otherwise the value travels in the extra "license" of the
		// fixed broadcast action, sent through the inherited context.
		if (licenseValue != null) {
			Intent intent = new Intent();
			intent.setAction("com.amlogic.BURN_IGRS_LICENSE");
			intent.putExtra("license", licenseValue);
			context.sendBroadcast(intent);
			
		}
	}

	@Override
	public String getMethodLicenseMethod() {
		return null;
	}

	@Override
	protected boolean isRegisterSubmit() {
		return true;
	}
}
