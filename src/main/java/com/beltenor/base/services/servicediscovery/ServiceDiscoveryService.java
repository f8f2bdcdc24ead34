/*
 * Service whose onBind returns one empty IServiceDiscoveryService stub for every intent, so every
 * client gets the same binder object and it exposes no calls.
 */
package com.beltenor.base.services.servicediscovery;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Created by ComposeContainerExporterModule itself, not by the system. Its binder has no methods.
 */
public class ServiceDiscoveryService extends Service {

    private final IServiceDiscoveryService.Stub mBinder = new IServiceDiscoveryService.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
