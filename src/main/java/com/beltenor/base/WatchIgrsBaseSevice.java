/*
 * Keeps ProviderRemoteService running by starting it on every start command; starting a service
 * that already runs only delivers another start command to it.
 */
package com.beltenor.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started at boot by StartupReceiver. Each start command starts ProviderRemoteService again, and
 * being sticky, the system restarts this service (and so ProviderRemoteService) after a kill.
 */
public class WatchIgrsBaseSevice extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Null means no client can bind; the service is only ever started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startService(new Intent(this, ProviderRemoteService.class));
		return START_STICKY;
	}
}
