/*
 * Carries LAN service state, a running flag, a start flag, a factory id and name and two integer
 * codes, both as XML in the lan_running_state namespace and as an Android Parcel. fromXML and
 * payloadToXML use the same six element names. writeToParcel and the CREATOR's createFromParcel
 * must keep the same field order, because a Parcel is read back by position.
 */
package com.beltenor.base.lan.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanServiceBean  extends IgrsBaseBean implements Parcelable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private fields, each mapped to one XML element: isRunning, openLanService, ID,
	 * factoryName, lanServiceStatus and lanServiceOperator.
	 */
	boolean isRequestLanRunning;
	boolean isStartLanService;
	String factoryId;
	String factoryName;
	int replyPreBeginLanService;
	int operterAction;

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written into the Parcel.
		return 0;
	}

	@Override
	public void fromXML(XmlPullParser parser) {
		int eventType;
		boolean  done = false;
		while(done == false){			
		  try {
				eventType = parser.next();
				 String elementName = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {    
                         if(elementName.equals("isRunning")){
                        	 isRequestLanRunning = Boolean.parseBoolean(parser.nextText());   
                         }else if(elementName.equals("openLanService")){
                        	 isStartLanService = Boolean.parseBoolean(parser.nextText());
                         }else if(elementName.equals("factoryName")){
                        	 factoryName = parser.nextText();              
                         }else if(elementName.equals("ID")){
                        	 factoryId = parser.nextText();
                         }else if(elementName.equals("lanServiceStatus")){
                        	// Null or empty text is treated as "0" so parseInt does not fail on an
                        	// empty element. Non-numeric text still throws NumberFormatException,
                        	// which the catches below don't handle.
                        	String preReply = parser.nextText();
                        	if(preReply == null || preReply.equals("")){
                        		preReply = "0";                   		
                        	}
                         	 replyPreBeginLanService = Integer.parseInt(preReply);
                         }else if(elementName.equals("lanServiceOperator")){
                          	String action = parser.nextText();
                        	// Same empty-to-zero rule as lanServiceStatus, so an empty
                        	// lanServiceOperator element gives 0.
                        	if(action == null || action.equals("")){
                        		action = "0";                   		
                        	}
                        	operterAction = Integer.parseInt(action);
                        }             
                 }else if(eventType == XmlPullParser.END_TAG){
                 	// Only the query end tag stops parsing, so the elements may appear in any
                 	// order.
                 	if(elementName.equals("query") ){
                 		done = true;
                 	}
                }
		  } catch (XmlPullParserException e) {
			e.printStackTrace();
			done = true;
		  } catch (IOException e) {
			e.printStackTrace();
			done = true;
		  }
                            
		}
	}

	@Override
	public String getChildElement() {
		return "query";
	}

	public String getFactoryId() {
		return factoryId;
	}

	public String getFactoryName() {
		return factoryName;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/lan_running_state";
	}

	public int getOperterAction() {
		return operterAction;
	}

	public int getReplyPreBeginLanService() {
		return replyPreBeginLanService;
	}

	public boolean isRequestLanRunning() {
		return isRequestLanRunning;
	}

	public boolean isStartLanService() {
		return isStartLanService;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder();
		addSingleItem(buf, "isRunning", String.valueOf(isRequestLanRunning));
		addSingleItem(buf, "openLanService", String.valueOf(isStartLanService));
		// factoryId and factoryName are passed as they are, without the null-to-empty substitution
		// used when writing the Parcel.
		addSingleItem(buf, "ID", factoryId);
		addSingleItem(buf, "factoryName", factoryName);
		addSingleItem(buf, "lanServiceStatus",String.valueOf(replyPreBeginLanService));
		addSingleItem(buf, "lanServiceOperator", String.valueOf(operterAction));
		return buf.toString();
	}

	public void setFactoryId(String factoryId) {
		this.factoryId = factoryId;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public void setOperterAction(int operterAction) {
		this.operterAction = operterAction;
	}

	public void setReplyPreBeginLanService(int replyPreBeginLanService) {
		this.replyPreBeginLanService = replyPreBeginLanService;
	}

	public void setRequestLanRunning(boolean isRequestLanRunning) {
		this.isRequestLanRunning = isRequestLanRunning;
	}

	public void setStartLanService(boolean isStartLanService) {
		this.isStartLanService = isStartLanService;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// order: isRequestLanRunning, isStartLanService, factoryId, factoryName, replyPreBeginLanService, operterAction
		parcel.writeInt(isRequestLanRunning? 1:0);
		// Booleans go out as 1 or 0 because createFromParcel reads them back with readInt() != 0.
		parcel.writeInt(isStartLanService?1:0);
		// Null strings are written as empty strings, so a bean with a null factoryId comes back
		// from a Parcel with "" instead.
		parcel.writeString(factoryId == null? "":factoryId);
		parcel.writeString(factoryName == null?"":factoryName);
		parcel.writeInt(replyPreBeginLanService);
		parcel.writeInt(operterAction);
	}
	
	/**
	 * Android finds the rebuild factory through this public static field named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new LanServiceBeanCreator();
	
	private static class LanServiceBeanCreator implements Parcelable.Creator{  


		@Override
		public LanServiceBean createFromParcel(Parcel parcel) {
			// reads the fields in the order writeToParcel wrote them
			LanServiceBean bean = new LanServiceBean();
			
			// Any nonzero int reads back as true, matching the 1 written for true.
			bean.setRequestLanRunning(parcel.readInt() != 0);	
			bean.setStartLanService(parcel.readInt() != 0);
			bean.setFactoryId(parcel.readString());
			bean.setFactoryName(parcel.readString());
			bean.setReplyPreBeginLanService(parcel.readInt());
			bean.setOperterAction(parcel.readInt());			
			return bean;
		}

		@Override
		public LanServiceBean[] newArray(int size) {
			// Returns an array of the given size with every slot null, as
			// Parcelable.Creator.newArray expects.
			return new LanServiceBean[size];
		}
		
	}
}
