/*
 * Starts music playback for a media id received over the local network or from the internet. It
 * tries up to four launch targets in order and stops at the first one the package manager can
 * resolve. The first three targets receive the id as "musicinfo" and the play-now value as
 * "delay". The last target parses the id as a URI and offers it to any audio viewer. If nothing
 * resolves, nothing starts and no error is reported. The context used for every launch is
 * inherited from AbstractTvplayer.
 */
package com.beltenor.base.services.tv.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;
import com.beltenor.base.services.tv.AbstractTvplayer;
import com.beltenor.base.services.tv.ITvPlayer;

public class MusicPlayer extends AbstractTvplayer implements ITvPlayer {

	public MusicPlayer(Context context) {
		super(context);
	}

	@Override
	public void playLanMedia(ResourceMultiMediaPacketExtension ext) {
		// Step one names a fixed package and class directly. NEW_TASK lets startActivity work from
		// a Context that is not an Activity.
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClassName("com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity");
		i.putExtra("musicinfo", ext.getGid());
		i.putExtra("delay", ext.getPlayNow());
		// Checking resolveActivity first keeps startActivity from throwing
		// ActivityNotFoundException when that player is not installed.
		if (context.getPackageManager().resolveActivity(i, 0) != null) {
			context.startActivity(i);
		} else {
			// Step two targets any activity registered for the custom music action. SINGLE_TOP
			// reuses an instance already on top instead of stacking another.
			i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("com.beltenor.base.music.player");
			i.putExtra("musicinfo", ext.getGid());
			i.putExtra("delay", ext.getPlayNow());
			if (context.getPackageManager().resolveActivity(i, 0) != null) {
				context.startActivity(i);
			} else {
				// Step three sends the same action and extras to a service, so a background player
				// can take the request; startService needs no activity flags.
				i = new Intent();
				i.setAction("com.beltenor.base.music.player");
				i.putExtra("musicinfo", ext.getGid());
				i.putExtra("delay", ext.getPlayNow());
				if (context.getPackageManager().resolveService(i, PackageManager.GET_INTENT_FILTERS) != null) {
					context.startService(i);
				} else {
					i = new Intent(android.content.Intent.ACTION_VIEW);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(ext.getGid());
					i.setDataAndType(uri, "audio/*");
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (context.getPackageManager().resolveActivity(i, 0) != null) {
						context.startActivity(i);
					}
				}
			}
		}

	}

	@Override
	public void playNetMedia(ResourceMutltiMediaIQ iq) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName("com.android.hisense.music", "com.android.hisense.music.MediaPlaybackActivity");
		intent.putExtra("musicinfo", iq.getGid());
		intent.putExtra("delay", iq.getPlayNow());
		if (context.getPackageManager().resolveActivity(intent, 0) != null) {
			context.startActivity(intent);
		} else {
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction("com.beltenor.base.music.player");
			intent.putExtra("musicinfo", iq.getGid());
			intent.putExtra("delay", iq.getPlayNow());
			if (context.getPackageManager().resolveActivity(intent, 0) != null) {
				context.startActivity(intent);
			} else {
				// Here the step-two intent is reused, so it still carries its activity flags and
				// extras when it is offered to startService.
				intent.setAction("com.beltenor.base.music.player");
				intent.putExtra("musicinfo", iq.getGid());
				intent.putExtra("delay", iq.getPlayNow());
				if (context.getPackageManager().resolveService(intent, PackageManager.GET_INTENT_FILTERS) != null) {
					context.startService(intent);
				} else {
					intent = new Intent(android.content.Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Uri uri = Uri.parse(iq.getGid());
					intent.setDataAndType(uri, "audio/*");
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (context.getPackageManager().resolveActivity(intent, 0) != null) {
						context.startActivity(intent);
					}
				}
			}
		}
	}
}
