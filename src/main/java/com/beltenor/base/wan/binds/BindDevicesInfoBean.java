/*
 * Request and reply bean that reads a query element into a flag and a list of DeviceInfo records,
 * and writes them back as text for each device.
 */
package com.beltenor.base.wan.binds;

import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.beans.IgrsBaseBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 用于请求设备信息的消息包。
 * resourceList 的元素类型为{@link DeviceInfo}；
 * isRequestOnlyOnLine 表示只请求在线设备信息。
 */
public class BindDevicesInfoBean extends IgrsBaseBean {

	private static final long serialVersionUID = -398026477833097826L;

	/**
	 * Raw list; fromXML adds only DeviceInfo objects, and payloadToXML casts each element to
	 * DeviceInfo.
	 */
	final List resourceList = new ArrayList();
	private boolean isRequestOnlyOnLine;

	@Override
	public String getChildElement() {
		return "query";
	}

	@Override
	public void fromXML(XmlPullParser parser) {
		int eventType;
		String name;
		boolean done = false;
		// Parse and I/O errors are caught below, where the trace is printed and parsing stops,
		// keeping the records added so far.
		try {
			// One DeviceInfo is filled at a time; a new one starts at onlyOnlineRequest and at
			// each rosterItems start tag.
			DeviceInfo info = new DeviceInfo();

			while (!done) {
				eventType = parser.next();
				name = parser.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (name.equals("onlyOnlineRequest")) {
						this.isRequestOnlyOnLine = Boolean.parseBoolean(parser
								.nextText());
						info = new DeviceInfo();
					} else if (name.equals("rosterItems")) {
						info = new DeviceInfo();
					} else if (name.equals("name")) {
						info.setName(parser.nextText());
					} else if (name.equals("userId")) {
						info.setDeviceid(parser.nextText());
					} else if (name.equals("onOffline")) {
						info.setStatus(parser.nextText());
					} else if (name.equals("terminalType")) {
						// terminalType both sets the type and adds the record, so a record without
						// it is never listed, and tags after it still change the object already
						// listed.
						info.setType(parser.nextText());
						resourceList.add(info);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (name.equals("query"))
						done = true;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getNamespace() {
		return "http://www.igrs.org/device/request_reply";
	}

	public List getResourceList() {
		return resourceList;
	}

	public boolean isRequestOnlyOnLine() {
		return isRequestOnlyOnLine;
	}

	@Override
	public String payloadToXML() {
		StringBuilder buf = new StringBuilder(100);
		// Each record contributes the flag, name, id, status enum name and numeric type value; an
		// empty list yields an empty string.
		for (DeviceInfo g : (List<DeviceInfo>) resourceList) {
			this.addIgrsItemStart("rosterItems");
			addSingleItem(buf,"onlyOnlineRequest", String.valueOf(this.isRequestOnlyOnLine));
			addSingleItem(buf,"name", g.getName());
			addSingleItem(buf,"userId", g.getDeviceid());
			addSingleItem(buf,"onOffline", g.getStatus().name());
			addSingleItem(buf,"terminalType", String.valueOf(g.getType()
					.getTypeValue()));
			this.addIgrsItemEnd("rosterItems");
		}
		return buf.toString();
	}

	public void setRequestOnlyOnLine(boolean isRequestOnlyOnLine) {
		this.isRequestOnlyOnLine = isRequestOnlyOnLine;
	}
}
