package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsCoreListener;
import com.beltenor.base.android.util.IgrsType;

/**
 * IGRS核心接口，与IGRS核心引擎相关功能
 * 
 * 
 */
public interface IgrsCore {

	/**
     * 初始化IGRS引擎
     * @param appid 申请的APPID
     * 
     */
	public int igrs_Init(String appid, String data, String ext, IgrsType.DeviceType dttype, String devicename);
	

	/**
	 * igrs引擎是否已启动
	 * @return true：已启动 false：未启动
	 */
	public boolean igrs_Is_Started();
	
	/**
	 * 用户登录
	 * @param username 用户名
	 * @param password：密码
	 */
	public void igrs_User_Login(String username, String password);

	
	/**
	 * 退出用户登录
	 * @param username 用户名
	 * @return 1：退出成功 0：退出失败
	 */
	public int igrs_User_Logout(String username);
	
	
	/**
	 * 向网站发起注册申请
	 * @param username 用户名
	 * @param password：密码
	 */
	public void igrs_Register_User(String username, String password);
	
	/**
	 * 修改当前用户的密码
	 * @param password：新密码
	 * @return  1：成功 0：失败
	 */
	public int igrs_Change_Password( String password);
	
	
	/**
	 * 添加IGRS客户端事件监听器
	 * 
	 * @param igrsCoreListener
	 */
	public void addIgrsCoreListener(IgrsCoreListener igrsCoreListener);

	
	/**
	 * 移除IGRS客户端事件监听器
	 * 
	 * @param igrsCoreListener
	 */
	public void removeIgrsCoreListener(IgrsCoreListener igrsCoreListener);

	


}
