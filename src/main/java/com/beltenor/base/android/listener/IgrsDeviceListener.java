package com.beltenor.base.android.listener;

import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;

import java.util.List;

/**
 * 设备相关反馈接口
 * 
 */
public interface IgrsDeviceListener {

	/**
	 * 获取设备列表反馈
	 */
	public void igrs_Get_Device_List_Result(List deviceList);

	/**
	 * 获取设备信息反馈
	 */
	public void igrs_Get_Device_Info_Result(DeviceInfo info);

	/**
	 * 设备绑定用户反馈
	 */
	public void igrs_User_Bind_Device_Result(int type);

	/**
	 * 设备解绑用户反馈
	 */
	public void igrs_User_UnBind_Device_Result(int type);

	/**
	 * 修改设备属性反馈
	 */
	public void igrs_Modify_DeviceLocation_Result(int type);

	/**
	 * 设备状态通知
	 */
	public void igrs_Device_Status(String deviceId, IgrsType.DeviceStatus status);

}
