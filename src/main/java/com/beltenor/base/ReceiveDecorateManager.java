/*
 * Converts protocol packets into the base's parcelable entities. An extension becomes a type-4
 * message whose body is its XML. An IQ becomes a query carrying its serial number, target, numeric
 * type, namespace, element name and payload XML.
 */
package com.beltenor.base;

import com.beltenor.base.pakects.TopBaseIQ;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;

import org.jivesoftware.smack.packet.IQ;

/**
 * 将收发的包转换为基础消息或基础查询实体
 *
 */
public class ReceiveDecorateManager {

	/**
	 * 默认解析消息实体
	 * @param entity
	 */
	public static IgrsBaseMessage parserAdatperMessageEntity(TopCommonPacketExtension entity,int direction){
		IgrsBaseMessage message = new IgrsBaseMessage();
		message.type=4;
		message.body=entity.toXML();
		return message;
	}
	
	/**
	 * 默认解析基础实体
	 * 类型：0 get，1 set，2 result，3 error
	 */
	public static IgrsBaseQuery parserAdpterBaseEntity(TopBaseIQ iq,String serialNo){
		// 0 is the default, so GET and any type not listed map to 0; for example, RESULT gives 2
		// and ERROR gives 3.
		int type=0;
		if(iq.getType()==IQ.Type.SET)
			type=1;
		else if(iq.getType()==IQ.Type.GET){
			;
		}else if(iq.getType()==IQ.Type.ERROR){
			type=3;
		}else if(iq.getType()==IQ.Type.RESULT){
			type=2;
		}
		return new IgrsBaseQuery(serialNo,iq.getTo(),type,iq.getNamespace(),iq.getElementName(),iq.payloadToXML());
	}
}
