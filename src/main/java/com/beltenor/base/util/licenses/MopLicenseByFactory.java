/*
 * Supplies the Wi-Fi MAC address of the current connection as the device identifier, takes no
 * action when a license value arrives, and returns true from isRegisterSubmit.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.beltenor.base.util.LicenseBaseContext;
import com.beltenor.base.util.LicenseByFactory;

public class MopLicenseByFactory extends LicenseBaseContext implements
        LicenseByFactory {

    public MopLicenseByFactory(Context context) {
        super(context);
    }

    @Override
    public void endActionOver(String licenseValue) {
    }

    @Override
    public String getMethodLicenseMethod() {
        String macAddress = null;
        // The WifiManager is reached through the inherited context. Any exception on the way to
        // the address is logged and caught here, so the method returns null instead of throwing.
        try {
            WifiManager wifiManger = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            macAddress = wifiManger.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macAddress;
    }

    @Override
    protected boolean isRegisterSubmit() {
        return true;
    }
}
