/*
 * Supplies a device identifier read from a system setting, does nothing when a license value
 * arrives, and returns true from isRegisterSubmit.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;
import android.provider.Settings;

import com.beltenor.base.util.LicenseBaseContext;
import com.beltenor.base.util.LicenseByFactory;

public class C2LicenseByFactory extends LicenseBaseContext implements
        LicenseByFactory {

    public C2LicenseByFactory(Context context) {
        super(context);
    }

    @Override
    public void endActionOver(String licenseValue) {
    }

    @Override
    public String getMethodLicenseMethod() {
        String macAddress = null;
        // The lookup is given a null resolver. A NullPointerException from it is logged and leaves
        // null as the result. Other exceptions are not caught here.
        try {
            macAddress = Settings.System.getString(null,
                    "ro.ubootenv.varible.prefix.ethaddr");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    @Override
    protected boolean isRegisterSubmit() {
        return true;
    }

}
