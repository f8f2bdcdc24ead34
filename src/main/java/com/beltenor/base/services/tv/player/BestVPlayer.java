/*
 * Strategy that passes the resource's gid as the "videoinfo" extra of an implicit intent. LAN and
 * WAN requests are treated alike, since only the gid is read from either.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

/**
 * Hands the video to the BestV app through the com.beltenor.base.BestV.player action, as PPTVPlayer
 * does; nothing happens when no activity answers it.
 */
public class BestVPlayer extends AbstractTvplayer implements ITvPlayer {

	public BestVPlayer(Context context) {
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		play(ext.getGid());
	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		play(iq.getGid());
	}

	private void play(String videoinfo) {
		Intent i = new Intent("com.beltenor.base.BestV.player");
		// setFlags clears any earlier flags first. NEW_TASK is then added because the stored
		// context need not be an activity, and starting an activity from another kind of context
		// without it fails.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("videoinfo", videoinfo);
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		}
	}
}
