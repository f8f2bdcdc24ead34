/*
 * Strategy holder: a caller picks an ITvPlayer with choicePlayStrategy, and both play methods then
 * forward their argument unchanged to it.
 */
package com.beltenor.base.services.tv;

import com.beltenor.base.pakects.extensions.ResourceMultiMediaPacketExtension;
import com.beltenor.base.pakects.iqs.ResourceMutltiMediaIQ;

/**
 * Plays through the strategy chosen last; choicePlayStrategy must run before the first play.
 */
public class PlayAdapterContext {

	/**
	 * Replaced on each choice, so a later choice changes where both play methods go.
	 */
	private ITvPlayer player;

	public void choicePlayStrategy(ITvPlayer player) {
		this.player = player;
	}

	public void palyLanMedia(ResourceMultiMediaPacketExtension ext) {
		player.playLanMedia(ext);
	}

	public void palyNetMedia(ResourceMutltiMediaIQ iq) {
		player.playNetMedia(iq);
	}
}
