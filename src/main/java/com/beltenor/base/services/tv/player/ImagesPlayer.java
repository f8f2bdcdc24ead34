/*
 * Strategy that opens the gid as an image URI in an external viewer, for LAN and WAN requests
 * alike, and does nothing when no viewer is installed.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

/**
 * Shows the picture at the gid url in whichever image viewer is installed.
 */
public class ImagesPlayer extends AbstractTvplayer implements ITvPlayer {

	public ImagesPlayer(Context context) {
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		show(ext.getGid());
	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		show(iq.getGid());
	}

	private void show(String url) {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse(url), "image/*");
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		}
	}
}
