/*
 * Builds the payload that describes what is playing now: a channel id, frequency and program name
 * for the play source, and the same three for the push source. payloadToXML wraps both groups in a
 * root element and writes the play group before the push group.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;

/**
 * 主要封装，正在播放节目数据封包
 * 
 */
public class Epg_playingExy extends TopCommonPacketExtension {
	/**播放源频道ID*/
	public String playServiceId;
	/**播放源频点*/
	public String playFrequency;
	/**播放源节目名*/
	public String playName;
	/**投射源频道ID*/
	public String pushServiceId;
	/**投射源频点*/
	public String pushFrequency;
	/**投射源节目名*/
	public String pushName;

	public Epg_playingExy() {
		super("query", "http://www.igrs.org/av/epg-play-request");
	}

	protected Epg_playingExy(String eleName, String namespace) {
		super(eleName, namespace);
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// The start and end calls must stay paired and nested as root, then play, then push;
		// reordering them changes the element tree that is produced.
		addIgrsItemStart(buf, "root");
		addIgrsItemStart(buf, "play");
		addSingleItem(buf, "serviceId", playServiceId == null ? "" : playServiceId);
		addSingleItem(buf, "frequency", playFrequency == null ? "" : playFrequency);
		addSingleItem(buf, "playName", playName == null ? "" : playName);
		addIgrsItemEnd(buf, "play");
		addIgrsItemStart(buf, "push");
		addSingleItem(buf, "serviceId", pushServiceId == null ? "" : pushServiceId);
		addSingleItem(buf, "frequency", pushFrequency == null ? "" : pushFrequency);
		// pushName fills the playName tag inside push.
		addSingleItem(buf, "playName", pushName == null ? "" : pushName);
		addIgrsItemEnd(buf, "push");
		addIgrsItemEnd(buf, "root");
		return buf.toString();
	}
}
