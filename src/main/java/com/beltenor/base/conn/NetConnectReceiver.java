/*
 * Turns each connectivity broadcast into a message for the handler given at construction, so the
 * network state is acted on by that handler's thread rather than inside onReceive.
 */
package com.beltenor.base.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beltenor.base.util.CommonModelUtil;

/**
 * On every connectivity or Wi-Fi state broadcast it sends what 45 to its handler, with the
 * booleans "internetState" (some network is connected) and "lanState" (Wi-Fi, Ethernet or the
 * hotspot is up).
 */
public class NetConnectReceiver extends BroadcastReceiver {

	private Handler handler;

	public NetConnectReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, so internetState becomes false instead of throwing.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		Bundle data = new Bundle();
		data.putBoolean("internetState", info != null && info.isConnected());
		// lanState comes from CommonModelUtil and does not depend on the active network read
		// above.
		data.putBoolean("lanState",
				CommonModelUtil.isWifiEnableAndConnected(context));
		// obtainMessage targets the constructor's handler, so the data is handled on that
		// handler's thread.
		Message message = handler.obtainMessage(45);
		message.setData(data);
		handler.sendMessage(message);
	}
}
