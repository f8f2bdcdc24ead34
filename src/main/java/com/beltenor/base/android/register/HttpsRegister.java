/*
 * Registers users and devices over HTTPS by building GET URLs on the configured host at port 5281
 * and sending them through HttpsRequest. Each URL carries version 1, a token made by MD5 over the
 * id joined to a fixed key, and the UTF-8-encoded fields. Both public methods return the response,
 * or null when the request fails.
 */
package com.beltenor.base.android.register;

import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class HttpsRegister {
	//host
    private static String host = Config.getKey("igrs.server.host");
    private static String port = "5281";
    private static String version = "1";
    private static String IGRSKey = "IGRS"; 
    /**
     * Base URLs are built once when the class loads, from the host value read at that moment.
     */
    private static String url_register_user = "https://" + host + ":" + port + "/user/register?";
    private static String VendorKey = "VENDOR";
    private static String url_register_device = "https://" + host + ":" + port + "/device/register?";
    
    /** A query value, URL-encoded in UTF-8. */
    private static String encode(String value) {
        try {
            // UTF-8 is a charset every JVM must support, so the AssertionError marks a case that
            // cannot occur.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
    
    private static String get_RegisterDevice_Url(String deviceid, String password, String verifycode, String vendor, String model, String type, String ssl) {
        StringBuilder url = new StringBuilder(url_register_device);
        url.append("version=").append(version);
        // The token is hashed from the raw, unencoded id: deviceid abc gives the MD5 of abcVENDOR;
        // the user URL uses the IGRS key instead.
        url.append("&token=").append(IgrsUtil.EncoderByMD5(deviceid + VendorKey));
        url.append("&deviceid=").append(encode(deviceid));
        url.append("&password=").append(encode(password));
        url.append("&verifycode=").append(encode(verifycode));
        url.append("&type=").append(encode(type));
        url.append("&vendor=").append(encode(vendor));
        url.append("&model=").append(encode(model));
        return url.toString();
    }
    
    private static String get_RegisterUser_Url(String userid, String password) {
        StringBuilder url = new StringBuilder(url_register_user);
        url.append("version=").append(version);
        url.append("&token=").append(IgrsUtil.EncoderByMD5(userid + IGRSKey));
        url.append("&userid=").append(encode(userid));
        url.append("&password=").append(encode(password));
        return url.toString();
    }
    
    public static HttpsResponseInfo registerDevice(String deviceid, String password, String verifycode, String vendor, String model, String type, String ssl) {
        HttpsResponseInfo responseInfo = null;
        // The URL is built outside the try, so an exception while building it reaches the caller;
        // only the request is caught, printed and turned into a null result.
        String url = get_RegisterDevice_Url(deviceid, password, verifycode, vendor, model, type, ssl);
        HttpsRequest request = null;
        if (null != url) {
            try {
                request = new HttpsRequest(url);
                responseInfo = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseInfo;
    }
    
    public static HttpsResponseInfo registerUser(String userid, String password) {
        HttpsResponseInfo responseInfo = null;
        String url = get_RegisterUser_Url(userid, password);
        HttpsRequest request = null;
        if (null != url) {
            try {
                request = new HttpsRequest(url);
                responseInfo = request.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseInfo;
    }
}
