/*
 * Starts ProviderRemoteService, with auto_completed set to true, for every broadcast it receives,
 * and also starts WatchIgrsBaseSevice when the broadcast is boot completion.
 */
package com.beltenor.base.acitvities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.WatchIgrsBaseSevice;

public class StartupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("WatchIgrsBaseSevice", "StartupReceiver start"+intent.getAction());
		Intent serviceIntent = new Intent(context,ProviderRemoteService.class); 
		serviceIntent.putExtra("auto_completed", true);
		context.startService(serviceIntent); 
		// The action match ignores case.
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
		    Intent pushIntent=new Intent(context, WatchIgrsBaseSevice.class);
		    context.startService(pushIntent);
		}
	}

}
