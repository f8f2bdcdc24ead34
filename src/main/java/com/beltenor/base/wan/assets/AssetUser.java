/*
 * User entity that adds only an old password, kept beside the password inherited from
 * UserDeviceEntity.
 */
package com.beltenor.base.wan.assets;

public class AssetUser extends UserDeviceEntity
{
	private String oldPassword;
	
	public AssetUser(String domain) {
		super(domain);
	}
	
	public String getOldPassword() {
		return oldPassword;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}
}
