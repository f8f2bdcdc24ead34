package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

public class VideoPlayer extends AbstractTvplayer implements ITvPlayer {

	public VideoPlayer(Context context) {
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		// Step one targets a fixed package and class. NEW_TASK is needed because startActivity is
		// called on a plain Context.
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
		i.putExtra("videoinfo", ext.getGid());
		i.putExtra("delay", ext.getPlayNow());
		
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		} else {
			// Step two starts from a fresh intent that carries only the custom action, so the
			// explicit component from step one does not narrow the match.
			i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("com.beltenor.base.video.player");
			i.putExtra("videoinfo", ext.getGid());
			i.putExtra("delay", ext.getPlayNow());
			if (context.getPackageManager().resolveActivity(i, 0) != null) {
				context.startActivity(i);
			} else {
				// Step three reuses the intent built for step two, with its flags and extras, and
				// offers it to a service instead of an activity.
				i.setAction("com.beltenor.base.video.player");
				i.putExtra("videoinfo", ext.getGid());
				i.putExtra("delay", ext.getPlayNow());
				if (context.getPackageManager().resolveService(i, PackageManager.GET_INTENT_FILTERS) != null) {
					context.startService(i);
				} else {
					// The final viewer gets no extras. NO_HISTORY keeps it out of the back stack
					// once the user leaves it.
					i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(ext.getGid());
					i.setDataAndType(uri, "video/*");
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					if (context.getPackageManager().resolveActivity(i, 0) != null) {
						context.startActivity(i);
					}
				}
			}
		}
	}

	/**
	 * Follows the same four-step chain as playLanMedia, fed from the IQ.
	 */
	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName("com.farcore.videoplayer", "com.farcore.videoplayer.playermenu");
		i.putExtra("videoinfo", iq.getGid());
		i.putExtra("delay", iq.getPlayNow());
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		} else {
			i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("com.beltenor.base.video.player");
			i.putExtra("videoinfo", iq.getGid());
			i.putExtra("delay", iq.getPlayNow());
			if (context.getPackageManager().resolveActivity(i, 0) != null) {
				context.startActivity(i);
			} else {
				i.setAction("com.beltenor.base.video.player");
				i.putExtra("videoinfo", iq.getGid());
				i.putExtra("delay", iq.getPlayNow());
				if (context.getPackageManager().resolveService(i, PackageManager.GET_INTENT_FILTERS) != null) {
					context.startService(i);
				} else {
					i = new Intent(android.content.Intent.ACTION_VIEW);
					Uri uri = Uri.parse(iq.getGid());
					i.setDataAndType(uri, "video/*");
					i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					if (context.getPackageManager().resolveActivity(i, 0) != null) {
						context.startActivity(i);
					}
				}
			}
		}
	}
}
