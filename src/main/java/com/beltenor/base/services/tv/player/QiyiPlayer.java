/*
 * Sends a video id, as the "videoinfo" extra, to the activity that handles a fixed custom player
 * action, for local and internet requests alike. When nothing resolves, the request is dropped
 * without an error.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

public class QiyiPlayer extends AbstractTvplayer implements ITvPlayer {
	
	public QiyiPlayer(Context context){
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		
		Intent i = new Intent("android.intent.action.qypad.player");
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("videoinfo", ext.getGid());
		// Launching only after resolveActivity succeeds keeps a missing player from throwing
		// ActivityNotFoundException.
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		}
	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		Intent i = new Intent("android.intent.action.qypad.player");
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_WHEN_TASK_RESET lets the player's activities be cleared when the user relaunches
		// the task from the launcher.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		i.putExtra("videoinfo", iq.getGid());
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		}
	
	}

}
