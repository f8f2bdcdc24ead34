/*
 * Base for user and device IQ entities, holding domain, name, password and roster data, with
 * static helpers that classify ids and split jids.
 */
package com.beltenor.base.wan.assets;

import com.beltenor.base.protocol.IQImpl;

import java.util.Collections;

import org.jivesoftware.smack.RosterEntry;

public abstract class UserDeviceEntity extends IQImpl {
	protected String domain;
	protected String nickname;
	protected RosterEntry rosterEntry;
	protected String password;
	protected String name;
	protected Collections groups;
	
	public UserDeviceEntity(String domain) {
		super();
		this.domain = domain;
	}
	
	public static AssetRoster.EntityType getType(String name) {
		
		// An empty id throws; an id starting with "#" is a device, so "#tv" is a device and "u1"
		// is a user.
		if(name.length() == 0) {
			throw new IllegalArgumentException("id empty!");
		}
		
		if(name.startsWith("#")) {
			return AssetRoster.EntityType.device;
		}
		else {
			return AssetRoster.EntityType.user;
		}
	}

	public static String[] separate(String jid) {

		// Splits at "@" or "/" into at most three parts: "u@h/r" gives [u, h, r], and "u@h/r/x"
		// keeps "r/x" whole.
		return jid.split("@|/", 3);
	}
	
	public String getDomain() {
		return domain;
	}

	public Collections getGroups() {
		return groups;
	}
	
	public String getName() {
		return name != null ? name.trim():"";
	}
	
	public String getNickname() {
		return nickname;
	}
	
	public String getPassword() {
		return password;
	}
	public void setGroups(Collections groups) {
		this.groups = groups;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String toJid() {
		// Uses getName, so the trimmed name is joined to the domain: " u " with domain "d" gives
		// "u@d".
		return new StringBuilder(String.valueOf(getName())).append("@").append(getDomain()).toString();
	}
}
