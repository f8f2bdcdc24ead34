package com.beltenor.base.lenovo.netdesk;

import android.accounts.NetworkErrorException;

/**
 * 
 * 调用网盘的接口
 */
public class LenAccessCloudManager {
	private static final String url_longin_address = "http://cloud.example:8080/cloud/api/v1/";
	static final String TAG = LenAccessCloudManager.class.getSimpleName();
	
	private static String accessByGet(String path) throws NetworkErrorException {

		UrlConnectHttpGet conn = null;
		String result = null;
		try {
			conn = new UrlConnectHttpGet(path);
			result = StreamUtil.parseStream(conn.doGet().getInputStream());

		} finally {
			if (null != conn) {
				conn.closeConn();
			}
		}

		return result;
	}

	private static String accessByPost(String path, String body) throws NetworkErrorException {

		UrlConnectHttpPost conn = null;
		String result = null;
		try {
			conn = new UrlConnectHttpPost(path, body, null);
			result = StreamUtil.parseStream(conn.doPost().getInputStream());
		} finally {
			if (null != conn) {
				conn.closeConn();
			}

		}
		return result;

	}

	/**
	 * commit上传成功。
	 */
	public static  String commitFile(String token, String oid, String size, String last_modify_time) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("object/commit.json");
		StringBuffer bodySb = new StringBuffer();
		bodySb.append("token=").append(token).append("&oid=").append(oid)
				.append("&size=").append(size).append("&last_modify_time=")
				.append(last_modify_time);
		return accessByPost(sb.toString(), bodySb.toString());
	}

	/**
	 * 创建文件
	 */
	public static String createFile(String token, String object_key, String type, String size, String option) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("object/create.json");
		StringBuffer sb2 = new StringBuffer();
		sb2.append("token=").append(token).append("&object_key=")
				.append(object_key).append("&type=").append(type)
				.append("&size=").append(size).append("&option=")
				.append(option);

		return accessByPost(sb.toString(), sb2.toString());
	}

	/**
	 * 外链接口。
	 */
	public static String linkOutUrl(String token, String oid, String name, String expiration) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("object/link.json");
		StringBuffer sb2 = new StringBuffer();
		sb2.append("token=").append(token).append("&oid=").append(oid)
				.append("&name=").append(name).append("&expiration=")
				.append(expiration);

		return accessByPost(sb.toString(), sb2.toString());
	}

	/**
	 * 查询上传的文件列表
	 */
	public static String queryFiles(String token) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("user/query.json?token=").append(token);
		return accessByGet(sb.toString());

	}

	/**
	 * 根据oid删除文件。
	 */
	public static String removeFile(String token,String oid, String option) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("object/remove.json");
		StringBuffer sb2 = new StringBuffer();
		sb2.append("token=").append(token).append("&oid=").append(oid)
				.append("&option=").append(option);
		return accessByPost(sb.toString(), sb2.toString());

	}

	/**
	 * 登录到网盘
	 */
	public  String loginCloud(String name, String password) throws NetworkErrorException {
		StringBuffer sb = new StringBuffer(url_longin_address);
		sb.append("user/login.json");
		StringBuffer sb2 = new StringBuffer();
		sb2.append("name=").append(name).append("&password=").append(password);
		return accessByPost(sb.toString(), sb2.toString());

	}

	

}
