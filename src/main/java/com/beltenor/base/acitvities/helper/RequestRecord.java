/*
 * Integer request and result codes shared between activities; the private constructor stops the
 * class being instantiated.
 */
package com.beltenor.base.acitvities.helper;

public class RequestRecord {
	private RequestRecord() {
	}

	public static final int REQUEST_LOGIN_CODE = 10;
	public static final int REGISTER_REQUEST = 20;
	public static final int REGISTER_SUCCESS = 200;
	public static final int BACK_MAIN = 201;
}
