/*
 * Strategy that views the gid as a URI, for LAN and WAN requests alike. With no MIME type given,
 * the system picks the handler from the URI's scheme and path alone.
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
 * Opens a resource offered for download: its url is viewed with no type, so the browser or a
 * download app fetches it.
 */
public class FilePlayer extends AbstractTvplayer implements ITvPlayer {

	public FilePlayer(Context context) {
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		open(ext.getGid());
	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		open(iq.getGid());
	}

	private void open(String url) {
		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
		// Only NEW_TASK is set, because the stored context may not be an activity. The resolve
		// check drops the request when there is no handler, instead of letting startActivity throw
		// ActivityNotFoundException.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		}
	}
}
