package com.beltenor.base.android;

import com.beltenor.base.android.listener.IgrsNormalMsgListener;
import com.beltenor.base.android.listener.IgrsRealTimeMsgListener;
import com.beltenor.base.android.util.IgrsType;

/**
 * IGRS消息相关接口
 * 
 * 
 */
public interface IgrsApplication {


	
	/**
	 * 发送指定设备的正常消息
	 * @param resurceid 目标固定资源ID
	 * @param msgclass 消息大类别
	 * @param msg_content 消息内容
	 * @return 消息Seq 
	 */
	public int igrs_Send_Normal_Msg_To_Device(String resurceid, String msgclass,String msg_content);
	
	/**
	 * 发送指定用户的正常消息
	 * @param username 用户
	 * @param resurceid 资源ID，会视实际情况去填写特定值
	 * @param msgclass 消息大类别
	 * @param msg_content 消息内容
	 * @return 消息Seq
	 */
	public int igrs_Send_Normal_Msg_To_User(String username, String resurceid, String msgclass,String msg_content);
	
	/**
	 * 发送指定设备的实时消息
	 * @param resurceid 目标固定资源ID
	 * @param msgclass 消息大类别
	 * @param msg_content 消息内容
	 * @param qos 消息质量
	 * @return 消息Seq
	 */
	public int igrs_Send_RealTime_Msg_To_Device(String resurceid, String msgclass, String msg_content, IgrsType.RealTimeMsgType qos);
	
	/**
	 * 发送指定用户实时消息
	 * @param username 用户
	 * @param resurceid 资源ID，会视实际情况去填写特定值
	 * @param msgclass 消息大类别
	 * @param msg_content 消息内容
	 * @param qos 消息质量
	 * @return 消息Seq
	 */
	public int igrs_Send_RealTime_Msg_To_User(String username, String resurceid, 
			String msgclass,String msg_content, IgrsType.RealTimeMsgType qos);
	
	/**
	 * 注册指定设备消息接收回调
	 * @param igrsMsgListener 消息接收回调接口
	 * @param resurceid 固定资源ID
	 */
	public void addIgrsNormalMsgListener_To_Device(final IgrsNormalMsgListener  igrsMsgListener, String resurceid);

	
	/**
	 * 注册指定用户消息接收回调，可以同时略收到该用户多个设备或者消息类型的某一类的消息
	 * @param igrsMsgListener 消息接收回调接口
	 * @param resurceid 虚拟资源ID值 如USER/%ALL/123/test
	 */
	public void addIgrsNormalMsgListener_To_User(final IgrsNormalMsgListener  igrsMsgListener, String resurceid);

	
	/**
	 * 注册指定设备实时消息接收回调
	 * @param igrsRealTimeMsgListener 消息接收回调接口
	 * @param resurceid 固定资源ID
	 */
	public void addIgrsRealTimeMsgListener_To_Device(final IgrsRealTimeMsgListener  igrsRealTimeMsgListener, String resurceid);

    
	/**
	 * 注册指定用户实时消息接收回调，可以同时略收到该用户多个设备或者某一类消息
	 * @param igrsRealTimeMsgListener 消息接收回调接口
	 * @param resurceid 虚拟资源ID
	 */
	public void addIgrsRealTimeMsgListener_To_User(final IgrsRealTimeMsgListener  igrsRealTimeMsgListener, String resurceid);


}
