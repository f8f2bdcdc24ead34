/*
 * Supplies a device identifier the same way the C2 implementation does. When a license value
 * arrives, it copies a user-id system setting to a second key. The copy goes through the inherited
 * context's resolver. isRegisterSubmit returns true.
 */
package com.beltenor.base.util.licenses;

import android.content.Context;
import android.provider.Settings;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.util.LicenseBaseContext;
import com.beltenor.base.util.LicenseByFactory;

public class TongfangByFactory extends LicenseBaseContext implements
        LicenseByFactory {

    public TongfangByFactory(Context context) {
        super(context);
    }

    @Override
    public void endActionOver(String licenseValue) {
        String value = "";
        // The first read uses a null resolver. Only when it returns null is the read retried
        // through the application context from ProviderRemoteService. If the first read throws,
        // value stays "". If it returns null and the retry throws, value stays null.
        try {
            value = Settings.System.getString(null,
                    "getSystemProp.persist.sys.bestv.userid");
            if (value == null) {
                value = Settings.System.getString(ProviderRemoteService
                        .getAroundApplicatinContext().getContentResolver(),
                        "getSystemProp.persist.sys.bestv.userid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The write runs whatever the reads produced, including "" or null. It stores under a key
        // without the "getSystemProp." prefix that the reads use.
        Settings.System.putString(context.getContentResolver(),
                "SystemProp.persist.sys.bestv.userid", value);
    }

    @Override
    public String getMethodLicenseMethod() {
        String macAddress = null;
        // A NullPointerException from the null-resolver lookup is logged, and the method returns
        // null. Other exceptions propagate.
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
