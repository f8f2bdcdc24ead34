/*
 * Holds two sets of connection settings, one for a user and one for a device, each made of a name,
 * a password, a resource and a login flag. All eight values are set only by the constructor and
 * read through getters, and there are no setters, so an instance never changes once built.
 */
package com.beltenor.base.android.factory;

/**
 * 外网配置信息的保存类
 *
 */
public class Igrs3GConfigurition
{
	private String connUserName;
	private String connPassword;
	private String connResource;
	/**
	 * The false initialiser always gets overwritten, because the only constructor assigns this
	 * flag.
	 */
	private boolean usrLoginStatus = false;
	private String connDeviceUserName;
	private String connDevicePassword;
	private String connDeviceResource;
	private boolean deviceLoginStatus = false;

	/**
	 * 构造方法
	 * 
	 * @param connUserName
	 * @param connPassword
	 * @param connResource
	 * @param connDeviceUserName
	 * @param connDevicePassword
	 * @param connDeviceResource
	 * @param usrLoginStatus
	 * @param deviceLoginStatus
	 */
	public Igrs3GConfigurition(String connUserName, String connPassword,
			String connResource, String connDeviceUserName,
			String connDevicePassword, String connDeviceResource,
			boolean usrLoginStatus, boolean deviceLoginStatus)
	{
		this.connUserName = connUserName;
		this.connPassword = connPassword;
		this.connResource = connResource;
		this.connDeviceUserName = connDeviceUserName;
		this.connDevicePassword = connDevicePassword;
		this.connDeviceResource = connDeviceResource;
		// The two flags come last in the constructor, the user flag before the device flag, after
		// both credential triples. Arguments of the same type can be swapped without a compile
		// error.
		this.usrLoginStatus = usrLoginStatus;
		this.deviceLoginStatus = deviceLoginStatus;
	}

	/**
	 * 获取用户密码
	 */
	public String getConnPassword()
	{
		return connPassword;
	}

	/**
	 * 获取设备资源名
	 */
	public String getConnDeviceResource()
	{
		return connDeviceResource;
	}

	/**
	 * 获取设备用户密码
	 */
	public String getConnDevicePassword()
	{
		return connDevicePassword;
	}

	/**
	 * 获取设备用户名
	 */
	public String getConnDeviceUserName()
	{
		return connDeviceUserName;
	}

	/**
	 * 获取资源名
	 */
	public String getConnResource()
	{
		return connResource;
	}

	/**
	 * 获取用户名
	 */
	public String getConnUserName()
	{
		return connUserName;
	}

	/**
	 * 设备 状态
	 */
	public boolean isDeviceLoginStatus()
	{
		return deviceLoginStatus;
	}

	/**
	 * 用户 状态
	 */
	public boolean isUsrLoginStatus()
	{
		return usrLoginStatus;
	}
}
