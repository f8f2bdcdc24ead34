/*
 * Gives IgrsLan implementations do-nothing bodies for the listener registrations and the
 * keep-alive, and returns 0 from the recommend calls. A subclass overrides only what it supports
 * and must still supply the remaining interface methods.
 */
package com.beltenor.base.lan;

import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;

import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;

public abstract class IgrsLanAdatper implements IgrsLan{

	@Override
	public void addLLServiceStateListener(LLServiceStateListener listener) {
		
		
	}

	@Override
	public void addPresenceListener(LLPresenceListener listener) {
		
		
	}

	@Override
	public void addRecommendListener(IgrsLanRecommendListener listener) {
		
	}

	@Override
	public void addTvCommandListener(IgrsLanTvCommandListener listener) {
		
	}

	/**
	 * Returns 0 in place of a recommend packet ID, as do the other overload and the two share-file
	 * methods below.
	 */
	@Override
	public int recommendQiYiVideo(String serviceName, String albumId,
			String videoId, String title) {
		return 0;
	}

	@Override
	public int recommendQiYiVideo(String serviceName, String albumId,
			String videoId, String title, String jsonTvAlbum) {
		return 0;
	}

	@Override
	public int recommendShareFile(String jid, ResourceInfo resourceInfo) {
		return 0;
	}

	@Override
	public int recommendShareFileWithMap(String to, Map<String, String> data) {
		return 0;
	}

	@Override
	public void sendKeepLivePacket(Map<String, String> attr) {
		
	}

}
