/*
 * Smack packet extension named "igrs" in the userbinddevice namespace.
 */
package com.beltenor.base.wan.binds;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

/**
 * 用户绑定终端的packet扩展，携带验证码。
 */
public class UserBindDeviceExtension extends DefaultPacketExtension {
	
	/**
	 * Read when the no-argument constructor runs, so reassigning these changes only extensions
	 * built afterwards.
	 */
	public static String NAME = "igrs";
	public static String XMLNS = "http://www.igrs.org/userbinddevice";
	private String verifyCode;

	public UserBindDeviceExtension() {
		this(NAME, XMLNS);
	}
	
	public UserBindDeviceExtension(String name, String namespace) {
		super(name, namespace);
	}
	
	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
		// Also stores the code as the "verifycode" value, which DefaultPacketExtension writes as a
		// child element when serialized.
		this.setValue("verifycode", verifyCode);
	}
}
