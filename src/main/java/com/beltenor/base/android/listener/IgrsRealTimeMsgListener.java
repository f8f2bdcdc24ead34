/*
 * Callback for one real-time message, giving its device id, server IP, subject, name and message
 * type.
 */
package com.beltenor.base.android.listener;

import com.beltenor.base.android.util.IgrsType;

/**
 * 实时消息接口
 * 
 */
public interface IgrsRealTimeMsgListener {

	public void processRealTimeMsg(String deviceid, String serverip, String subject, String name, IgrsType.RealTimeMsgType type);

}
