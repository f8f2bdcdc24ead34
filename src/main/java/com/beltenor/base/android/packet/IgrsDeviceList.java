/*
 * Builds the XML body of device-list IQ packets, picking the query's child items from the packet
 * type and the igrs_ns namespace. GET packets carry the lookup keys, RESULT packets carry one
 * device element per DeviceInfo in deviceList, and ERROR packets echo the devicesinfo keys. Output
 * goes through BaseDefaultIQ's helpers into the inherited bf buffer.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.pakects.BaseDefaultIQ;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * 设备列表结构
 * 
 */
public class IgrsDeviceList extends BaseDefaultIQ {

	private String igrs_ns = null;
	private String username = null;
	private String owner = null;
	private String verifycode = null;
	private String deviceId = null;
	private List deviceList = null;

	/**
	 * Only this constructor creates deviceList, which addDeviceInfo and the RESULT output need; it
	 * sets neither type nor namespace.
	 */
	public IgrsDeviceList() {
		deviceList = new ArrayList();
	}

	public IgrsDeviceList(String igrs_ns) {
		super.setType(IQ.Type.GET);
		setIgrs_ns(igrs_ns);
	}

	/**
	 * Request for the devicesinfo namespace: username, owner and verifycode become its items.
	 */
	public IgrsDeviceList(String igrs_ns, String vusername, String vowner, String vverifycode) {
		super.setType(IQ.Type.GET);
		this.igrs_ns = igrs_ns;
		this.username = vusername;
		this.owner = vowner;
		this.verifycode = vverifycode;
	}

	public IgrsDeviceList(String igrs_ns, String vdeviceId) {
		super.setType(IQ.Type.GET);
		setIgrs_ns(igrs_ns);
		this.deviceId = vdeviceId;
	}

	/**
	 * Entries without a device id are dropped without notice.
	 */
	public void addDeviceInfo(DeviceInfo info) {
		if (info.getDeviceid() != null) {
			deviceList.add(info);
		}
	}

	@Override
	public String getChildElementXML() {
		// bf is replaced on every call, so text from an earlier call is not carried into this one.
		bf = new StringBuilder(100);
		super.addIgrsNameSpace("query", igrs_ns);
		// igrs_ns is compared with equals, so it must be set before this runs; a type and
		// namespace pair not matched below yields an empty query element.
		if (super.getType().equals(IQ.Type.GET)) {
			if (igrs_ns.equals("http://www.igrs.org/spec2.0/basic#devicesinfo")) {
				super.addSingleItem("username", username);
				// The owner value is sent under the softid tag.
				super.addSingleItem("softid", owner);
				super.addSingleItem("verifycode", verifycode);
			} else if (igrs_ns.equals("http://www.igrs.org/spec2.0/basic#device#deviceinfo")) {
				super.addSingleItem("hardid", deviceId);
			}
		} else if (super.getType().equals(IQ.Type.RESULT)) {
			// Only the devicesinfo_state namespace adds each device's state; other RESULT
			// namespaces write the same items without it.
			if (igrs_ns.equals("http://www.igrs.org/spec2.0/basic#user#devicesinfo_state")) {
				for (Iterator it = deviceList.iterator(); it.hasNext();) {
					DeviceInfo deviceinfo = (DeviceInfo) it.next();
					super.addIgrsItemStart("device");
					super.addSingleItem("hardid", deviceinfo.getDeviceid());
					super.addSingleItem("softid", deviceinfo.getOwner());
					super.addSingleItem("type", deviceinfo.getType().toString());
					super.addSingleItem("vendor", deviceinfo.getVendorCode());
					super.addSingleItem("model", deviceinfo.getModel());
					super.addSingleItem("location", deviceinfo.getLocation());
					super.addSingleItem("name", deviceinfo.getName());
					super.addSingleItem("state", deviceinfo.getStatus().toString());
					super.addIgrsItemEnd("device");
				}
			} else {
				for (Iterator it = deviceList.iterator(); it.hasNext();) {
					DeviceInfo deviceinfo = (DeviceInfo) it.next();
					super.addIgrsItemStart("device");
					super.addSingleItem("hardid", deviceinfo.getDeviceid());
					super.addSingleItem("softid", deviceinfo.getOwner());
					super.addSingleItem("type", deviceinfo.getType().toString());
					super.addSingleItem("vendor", deviceinfo.getVendorCode());
					super.addSingleItem("model", deviceinfo.getModel());
					super.addSingleItem("location", deviceinfo.getLocation());
					super.addSingleItem("name", deviceinfo.getName());
					super.addIgrsItemEnd("device");
				}
			}
		} else if (super.getType().equals(IQ.Type.ERROR)) {
			// An error reply repeats the username, softid and verifycode of the devicesinfo
			// request.
			if (igrs_ns.equals("http://www.igrs.org/spec2.0/basic#devicesinfo")) {
				super.addSingleItem("username", username);
				super.addSingleItem("softid", owner);
				super.addSingleItem("verifycode", verifycode);
			}
		}

		super.addIgrsItemEnd("query");
		return bf.toString().trim();
	}

	public String getDeviceId() {
		return deviceId;
	}

	public List getDeviceList() {
		return deviceList;
	}

	public String getIgrs_ns() {
		return igrs_ns;
	}

	public String getOwner() {
		return owner;
	}

	public String getUsername() {
		return username;
	}

	public String getVerifycode() {
		return verifycode;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIgrs_ns(String igrs_ns) {
		this.igrs_ns = igrs_ns;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
}
