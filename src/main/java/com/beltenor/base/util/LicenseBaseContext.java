/*
 * Fetches and stores a device license: done() takes a MAC address from getMethodLicenseMethod, and
 * when the subclass's isRegisterSubmit() allows it, configures the account manager from stored
 * server settings. It then requests a license keyed by the normalized MAC, domain, build name and
 * build ID, and saves a long enough result in the setting_infos preferences. The constructor needs
 * a non-null context, because it opens those preferences at once.
 */
package com.beltenor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.beltenor.base.wan.AccountAccessManager;

public abstract class LicenseBaseContext implements LicenseByFactory  {
	
    private AccountAccessManager accountAccessManager = AccountAccessManager.getInstance();
    
    protected Context context;
	protected SharedPreferences mPreferences = null;
	
	public String getMacAddress;
	
	public LicenseBaseContext(Context context){
		this.context=context;
		mPreferences = this.context.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);
	}
	
	public String licenseID=null;
	
	protected abstract boolean isRegisterSubmit();
	
	public abstract void endActionOver(String getMacAddress);
	
	public void done(){
		
		getMacAddress=getMethodLicenseMethod();
		
		if ((isRegisterSubmit()) && getMacAddress != null) {
			try {
				String httpServer = mPreferences.getString("httpServer", "portal.igrslink.com");
				int httpPort = mPreferences.getInt("httpPort", 8080);
				int httpsPort = mPreferences.getInt("httpsPort", 8843);

				// If this throws, the exception is only printed, and the license request below
				// still runs.
				accountAccessManager.initServerConfig(httpServer, httpPort, httpsPort);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// For example, " AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
			if (getMacAddress != null) {
				// normalize the MAC address: lower case, no separators
				getMacAddress = getMacAddress.toLowerCase().trim().replace(":", "").replace("-", "");
				
				String Domain=mPreferences.getString("domain", "igrs");
				
				licenseID = accountAccessManager.getLicenseByMacAddress(getMacAddress, Domain, CommonModelUtil.getBuildName(), Build.ID);

					// The > 24 check keeps substring(16, 24) in range; a 32-character license
					// yields its 8 characters at indexes 16 to 23.
					if ((licenseID != null && licenseID.length() > 24)) {
						SharedPreferences.Editor editor = mPreferences.edit();
						editor.putString("licenseCode", licenseID);
						editor.putString("deviceID", getMacAddress);
						// the verify code is characters 16..24 of the license
						editor.putString("verifyCode", licenseID.substring(16, 24));
						editor.commit();

				}
				
			}
		}
	}
}
