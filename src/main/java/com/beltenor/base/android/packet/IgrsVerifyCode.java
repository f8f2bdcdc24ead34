/*
 * Builds a GET IQ requesting a verification code, with the mobile number as the single item of a
 * mobile#verifycode query.
 */
package com.beltenor.base.android.packet;

import com.beltenor.base.pakects.BaseDefaultIQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * 获取验证码结构
 * 
 */
public class IgrsVerifyCode extends BaseDefaultIQ {
	private String mobile;

	public IgrsVerifyCode(String mobile) {
		super.setType(IQ.Type.GET);
		this.mobile = mobile;
	}

	@Override
	public String getChildElementXML() {
		super.addIgrsNameSpace("query", "http://www.igrs.org/spec2.0/mobile#verifycode");
		super.addSingleItem("mobile", mobile);
		super.addIgrsItemEnd("query");
		return bf.toString().trim();
	}
}
