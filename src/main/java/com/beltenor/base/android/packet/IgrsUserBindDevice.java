/*
 * Builds a SET IQ that binds a device to a user, sending the device id as hardid together with
 * softid and verifycode in a userbind query.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.pakects.BaseDefaultIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 设备绑定用户结构
 * 
 */
public class IgrsUserBindDevice extends BaseDefaultIQ {
	private String deviceId;

	private String softid;

	private String verifycode;

	public IgrsUserBindDevice(String vdeviceId, String vsoftid, String vverifycode) {
		super.setType(IQ.Type.SET);
		deviceId = vdeviceId;
		softid = vsoftid;
		verifycode = vverifycode;
	}

	@Override
	public String getChildElementXML() {
		// bf is reset first, so repeated calls do not accumulate output.
		bf = new StringBuilder(100);
		super.addIgrsNameSpace("query", "http://www.igrs.org/spec2.0/basic#userbind");
		super.addSingleItem("hardid", deviceId);
		super.addSingleItem("softid", softid);
		super.addSingleItem("verifycode", verifycode);
		super.addIgrsItemEnd("query");
		return bf.toString().trim();
	}
}
