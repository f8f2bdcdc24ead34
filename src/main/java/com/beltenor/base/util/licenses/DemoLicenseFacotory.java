/*
 * Takes no action on a license value and supplies no identifier. Unlike the other implementations,
 * it returns false from isRegisterSubmit and does not declare LicenseByFactory.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;

import com.beltenor.base.util.LicenseBaseContext;

public class DemoLicenseFacotory extends LicenseBaseContext {

	public DemoLicenseFacotory(Context context) {
		super(context);
	}

	@Override
	public void endActionOver(String licenseValue) {

	}

	@Override
	public String getMethodLicenseMethod() {
		return null;
	}

	@Override
	protected boolean isRegisterSubmit() {
		return false;
	}

}
