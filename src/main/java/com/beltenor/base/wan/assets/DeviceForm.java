/*
 * Pairs a DeviceAsset with a separate new password string; both fields start null and are read and
 * written only through their getters and setters.
 */
package com.beltenor.base.wan.assets;

public class DeviceForm {
	
	private String newPassword;
	private DeviceAsset device;
	
	public DeviceAsset getDeviceAsset() {
		return device;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setDeviceAsset(DeviceAsset device) {
		this.device = device;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	

}
