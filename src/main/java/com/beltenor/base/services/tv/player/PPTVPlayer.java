/*
 * Hands a video id to whichever activity answers one fixed custom action, for both local-network
 * and internet requests. The id travels as the "videoinfo" extra. If no activity resolves, the
 * request is dropped silently; a successful start is logged together with the id.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

public class PPTVPlayer extends AbstractTvplayer implements ITvPlayer {
	
	
	public PPTVPlayer(Context context){
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		Intent i = new Intent("com.beltenor.base.PPTV.player");

		// setFlags replaces any flags already set, and addFlags then adds NEW_TASK, so both flags
		// end up set.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.putExtra("videoinfo", ext.getGid());
		// GET_INTENT_FILTERS only changes what the returned ResolveInfo contains; the null check
		// alone decides whether to launch.
		if (context.getPackageManager().resolveActivity(i, PackageManager.GET_INTENT_FILTERS)!= null) {
			context.startActivity(i); 
			Log.i("com.beltenor.base.PPTV.player", "start activtity:" + i.getStringExtra("videoinfo"));
		}
	
	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		Intent i = new Intent("com.beltenor.base.PPTV.player");

		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		i.putExtra("videoinfo", iq.getGid());
		if (context.getPackageManager().resolveActivity(i, PackageManager.GET_INTENT_FILTERS)!= null) {
			context.startActivity(i); 
			Log.i("com.beltenor.base.PPTV.player", "start activtity:" + i.getStringExtra("videoinfo"));
		}
	
	}

}
