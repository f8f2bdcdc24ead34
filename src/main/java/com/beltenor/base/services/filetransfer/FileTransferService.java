/*
 * Exposes an empty binder so clients can bind to the service; onBind returns the same stub to
 * every client.
 */
package com.beltenor.base.services.filetransfer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Created by ComposeContainerExporterModule itself, not by the system. Its binder has no methods.
 */
public class FileTransferService extends Service {

    private final IFileTransferService.Stub mBinder = new IFileTransferService.Stub() {
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
