/*
 * Builds the WiFi hotspot setting payload. The proxy mode name and the on/off status are always
 * written first, followed by one of three endings. Modes other than CLOSE and OPEN list the shared
 * devices; for CLOSE or OPEN, requestcmd decides whether ssid and pwd or a single result state is
 * sent.
 */
package com.beltenor.base.pakects.extensions;

import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.iqs.WifiHotspotSettingBean.ApActionMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * WiFi热点设置拓展
 *
 */

public class WifiSpotSettingExt extends TopCommonPacketExtension {

	public WifiSpotSettingExt() {
		super("query", "http://www.igrs.org/wifi_spot_setting_request");
	}

	/**
	 * 代理互联网方式 默认为OPEN
	 */
	public ApActionMode defaultMode = ApActionMode.OPEN;

	/**
	 * Ap设备开关
	 */
	public boolean isApEnabled;
	
	/**去选择共享的设备集合*/
	public List devicesList = new ArrayList();
	/**
	 * Read only when the mode is CLOSE or OPEN: true writes the name and pwd items, false writes
	 * the state item.
	 */
	public boolean requestcmd;
	public String ssid;
	public String pwd;
	public boolean result;

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// <play>为当前代理模式名
		addSingleItem(buf, "play", defaultMode.name());
		addSingleItem(buf, "status", String.valueOf(isApEnabled));
		
		// OPEN, the default, and CLOSE skip the device list; any other mode writes each
		// devicesList entry as a resource item, and every entry must be a String or the cast
		// throws ClassCastException.
		if(defaultMode!=ApActionMode.CLOSE&&defaultMode!=ApActionMode.OPEN){
		// <root>隐式子模块,包含若干<resource>
		addIgrsItemStart(buf, "root");
		// 遍历devicesList加入xml
		for (Iterator iterator = devicesList.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			addSingleItem(buf, "resource", name);
		}
		addIgrsItemEnd(buf, "root");
		}else{
			if(requestcmd){
				addSingleItem(buf, "name", ssid);
				addSingleItem(buf, "pwd", pwd);
			}else{
				addSingleItem(buf, "state", String.valueOf(result));
			}
		}
		
		
		return buf.toString();
	}
	

	
}
