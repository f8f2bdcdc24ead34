/*
 * Device entity that adds device info, a new password and a verification code to UserDeviceEntity,
 * and redefines several of its accessors.
 */
package com.beltenor.base.wan.assets;

import com.beltenor.base.android.util.DeviceInfo;

public class DeviceAsset extends UserDeviceEntity{
	
	private DeviceInfo info;
	private String newPassword;
	private String verifyCode;
	
	public DeviceAsset(String domain) {
		super(domain);
	}
	
	public String getDomain() {
		return domain;
	}
	public DeviceInfo getInfo() {
		return info;
	}
	/**
	 * Returns the raw name, untrimmed and possibly null, unlike the base getName; the inherited
	 * toJid calls this override, so a null name yields "null@" plus the domain.
	 */
	public String getName() {
		return name;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public String getPassword() {
		return password;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public void setInfo(DeviceInfo info) {
		this.info = info;
	}

	public void setName(String name) {
		this.name = name;
		setTo(name);
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	/**
	 * Trims surrounding whitespace, so " 1234 " is stored as "1234"; null stays null.
	 */
	public void setVerifyCode(String code) {
		if(code != null) {
			this.verifyCode = code.trim();
		}
		else {
			this.verifyCode = code;
		}
	}
}
