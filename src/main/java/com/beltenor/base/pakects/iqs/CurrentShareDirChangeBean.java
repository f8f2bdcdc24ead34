/*
 * Holds a directory path and a share setting, parsed from and written to the children of a query
 * element. The path travels in a path element, and the setting travels by its enum constant name
 * in an element named isdirectory. The setting starts as NONE, so a bean whose XML lacks
 * isdirectory, or whose setting is never set, writes NONE.
 */
package com.beltenor.base.pakects.iqs;

import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此类完成CurrentShareDirChangeBean信息的解包、打包工作
 */
public class CurrentShareDirChangeBean extends IgrsBaseBean{

	private static final long serialVersionUID = -3669330335835427151L;
	private String currentDir;
	
	private ShareSetting shareSetting = ShareSetting.NONE;
	
	/**
	 * Written with name() and read back with valueOf, so renaming a constant changes the wire text
	 * in both directions.
	 */
	public enum ShareSetting{
		NONE,SHARING,REVOKING;
	}

	@Override
	public void fromXML(XmlPullParser parser) {
		boolean done = false;
		while(!done){
			try{
				int eventType = parser.next();
				String elementName = parser.getName();
				if(eventType == XmlPullParser.START_TAG){
					if(elementName.equals("path")){
						currentDir=parser.nextText();
					}else if(elementName.equals("isdirectory")){
						// valueOf needs the exact constant name, for example SHARING. Any other
						// text, including lowercase, throws IllegalArgumentException, which
						// neither catch clause below handles.
						shareSetting=ShareSetting.valueOf(parser.nextText());
					}
				}else if(eventType == XmlPullParser.END_TAG){
					if(elementName.equals("query")){
						done = true;
					}
				}

			}catch(XmlPullParserException xppe){
				xppe.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public String getChildElement() {

		return "query";
	}

	public String getCurrentDir() {
		return currentDir;
	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/share_dectory";
	}

	public ShareSetting getShareSetting() {
		return shareSetting;
	}

	@Override
	public String payloadToXML() {

		StringBuilder xmlBuilder=new StringBuilder(100);
		addSingleItem(xmlBuilder, "path", currentDir==null?"":currentDir);
		// shareSetting must not be null here because name() is called on it, so
		// setShareSetting(null) makes serialising throw.
		addSingleItem(xmlBuilder, "isdirectory", shareSetting.name());
		return xmlBuilder.toString();
	}

	public void setCurrentDir(String currentDir) {
		this.currentDir = currentDir;
	}

	public void setShareSetting(ShareSetting shareSetting) {
		this.shareSetting = shareSetting;
	}
}
