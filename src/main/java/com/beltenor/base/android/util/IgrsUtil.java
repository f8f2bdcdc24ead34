/*
 * Static helpers that share no state. User IDs become JIDs of the form u.<lowercase
 * base32>@host/resource, with the host read from the Config key igrs.server.host, and parsing a
 * JID reverses this. Shared media lists are built as ResourceInfo entries, either from MediaStore
 * queries over a path prefix or from a recursive folder walk. Both ways take the share path and
 * URL from IgrsResourceManager and the file type from IgrsTypeHelper. The remaining helpers map
 * server error text to numeric codes and handle extensions, MIME types, URL paths, the local IPv4
 * address, MD5 hex, timestamps and XML pull parsers.
 */
package com.beltenor.base.android.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.beltenor.base.android.util.IgrsType.FileType;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class IgrsUtil {

	/**
	 * 通过userID获取bareJID;
	 * @param userID
	 * @return String<br>
	 * bareJID;形如：userID@igrs.server.host
	 */
	public static String getBareJidByUserID(String userID){
		// Gives the same result as getFullID with no resource.
		String encodeUserID = encode_To_IgrsID(userID);
		return encodeUserID+"@"+Config.getKey("igrs.server.host");
	}
	
	
	/**
	 * Maps server error text to a code through substring tests taken in order, so the first match
	 * wins: a message holding both bad-request and conflict gives 2010. Text that matches none
	 * gives 2001, and errorMsg must not be null.
	 */
	public static int getRetFromErrorMessage(String errorMsg) {
		int ret = 2001;
		if (errorMsg.contains("already-bound")) {
			ret = 2007;
		} else if (errorMsg.contains("bad-request")) {
			ret = 2010;
		} else if (errorMsg.contains("conflict") || 
				errorMsg.contains("bookmark-existed")){
			ret = 2009;
		} else if (errorMsg.contains("invalid-verify-code")){
			ret = 2012;
		} else if (errorMsg.contains("deviceid-not-existed")){
			ret = 2006;
		} else if (errorMsg.contains("not-authorized")){
			ret = 2005;
		} else if (errorMsg.contains("SASL authentication failed")){
			ret = 2005;
		} else if(errorMsg.contains("The address is already in use")) {
			ret = 2000;
		}
		return ret;
	}

	/**
	 * 通过fullID获取resource;
	 * @param fullID
	 * @return String<br>
	 * 形如：resource
	 */
	public static String getResourceByFullID(String fullID){
		String resource = null;
		// Splits at the first slash, so u.x@host/phone/2 gives phone/2; an ID with no slash gives
		// null.
		if (fullID.indexOf('/') != -1) {
			int index = fullID.indexOf('/');
			resource = fullID.substring(index + 1);
		} 
		return resource;
	}
	
	/**
	 * 通过fullID获取userID;
	 * @param fullID
	 * @return String<br>
	 * 形如：userID
	 */
	public static String getUserIdByFullID(String fullID){
		String userID = fullID;
		// Only the part before the first @ is decoded; an ID with no @ comes back unchanged, even
		// if it has the u. prefix.
		int index = fullID.indexOf('@');
		if (index != -1) {
			userID = decode_To_C3tiID(fullID.substring(0, index));
		}
		return userID;
	}
	
	public static String getFullID(String userID, String resourceID) {
		String encodeUserID = encode_To_IgrsID(userID);
		String bareJID = encodeUserID+"@"+Config.getKey("igrs.server.host");
		// A null or empty resource yields the bare JID u.x@host, with no trailing slash.
		if (null == resourceID || resourceID.length() <= 0) {
			return bareJID;
		} else {
			return encodeUserID+"@"+Config.getKey("igrs.server.host") + "/" + resourceID;
		}
	}
	
	public static String decode_To_C3tiID(String id) {
		// Only IDs with the u. prefix were encoded, and all others pass through. The tail is
		// uppercased to undo the lowercasing done in encode_To_IgrsID before Base32.decode, and a
		// failed decode makes the result null.
		if (id.startsWith("u.")){
			id = decodeBase32(id.substring(2).toUpperCase());
		}
		return id;
	}

	public static String encode_To_IgrsID(String id) {
		// IDs that already end with the server host, or start with d., are returned unchanged. All
		// others get u. plus the lowercased Base32 of their ISO-8859-1 bytes.
		if (id.endsWith(Config.getKey("igrs.server.host"))
				|| id.startsWith("d.")){
			return id;
		}
		id = "u."+encodeBase32(id).toLowerCase();
		return id;
	}

	/**
	 * Each byte gives two hex digits, so a 16-byte MD5 digest becomes 32 lowercase characters.
	 */
	private static String convert_To_HexString(byte[] md5Result) {
		StringBuffer sb = new StringBuffer();
		for (byte b : md5Result) {
			sb.append(toHex(b));
		}
		return sb.toString().toLowerCase();
	}

	private static String toHex(byte b) {
		String value = "";
		String VALUES_IN_HEX = "0123456789ABCDEF";
		// The mask keeps only the high nibble, because shifting a negative byte sign-extends it:
		// for 0xFF the index is 15, so both digits are F.
		value += VALUES_IN_HEX.charAt((b >> 4) & 0x0f);
		value += VALUES_IN_HEX.charAt(b & 0x0f);
		return value;
	}

	/**
	 * 将base32编码的字符串解码
	 * @param encBase32
	 * @return String-decode之后的字符串，失败时返回null
	 */
	private static  String decodeBase32(String encBase32) {
		String decBase32 = null;
		try {
			decBase32 = new String(Base32.decode(encBase32));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decBase32;
	}

	/**
	 * 将字符串按ISO-8859-1取字节后进行base32编码
	 * @param text
	 * @return String-encode之后的字符串，失败时返回null
	 */
	private static String encodeBase32(String text) {
		String encBase32 = null;
		byte[] bytes = null;
		try {
			// ISO-8859-1 maps each char up to 255 to exactly one byte.
			bytes = text.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (bytes != null)
			encBase32 = Base32.encode(bytes);
		return encBase32;
	}

	/**
	 * 获得文件扩展名 如xxx.mp3中得到mp3
	 * 
	 * @param name
	 * @return 返回文件的后缀名，无后缀名的话返回null
	 */
	public static String getExtensionByName(String name) {
		String ext = null;
		if (name != null) {
			int index = name.lastIndexOf(".");
			if (index != -1) {
				// Takes the text after the last dot and lowercases it: Song.MP3 gives mp3,
				// a.tar.gz gives gz, and a name ending in a dot gives an empty string.
				ext = name.substring(index + 1).toLowerCase();
			}
		}
		return ext;
	}

	/**
	 * 获取文件MimeType
	 * 
	 * @param file
	 * @return
	 */
	public static String getMimeTypeFromFile(File file) {
		// getExtensionFromFile gives null for a file that does not exist, and that null is what
		// gets passed to the lookup.
		String ext = getExtensionFromFile(file);
		MimeTypeMap map = MimeTypeMap.getSingleton();
		return map.getMimeTypeFromExtension(ext);
	}

	/**
	 * 获得文件扩展名 如xxx.mp3中得到mp3
	 * 
	 * @param file
	 * @return 返回文件的后缀名，文件不存在或无后缀名的话返回null
	 */
	private static String getExtensionFromFile(File file) {
		String ext = null;
		if (file.exists()) {
			String name = file.getName();
			ext = getExtensionByName(name);
		}
		return ext;
	}

	/**
	 * 判断sdcard是否可用
	 * @return 若不能用，则return false；
	 */
	public static boolean SDCardCanUse() {
		boolean canUse = false;
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus != null){
			// Only MEDIA_MOUNTED counts, so a read-only mount returns false.
			if (sdStatus.equals(Environment.MEDIA_MOUNTED))
				canUse = true;
		}
		return canUse;
	}

	/**
	 * URL-encodes each slash-separated segment as UTF-8 and keeps the slashes, so /my dir/a&b.mp3
	 * becomes /my+dir/a%26b.mp3. A path with no slash gives null.
	 */
	public static String encodePath(String path) throws UnsupportedEncodingException{
		if(!path.contains("/"))
			return null;
		// A leading slash produces an empty first segment, which keeps that slash in the output;
		// split drops trailing empty segments.
		String files[] = path.split("/");

		StringBuilder result = new StringBuilder();

		for(int i=0;i<files.length;i++){
			result.append(java.net.URLEncoder.encode(files[i], "UTF-8")).append("/");		
		}
		String res = result.toString();
		// Every segment had a slash appended, so the last slash is removed unless the input itself
		// ended in one.
		if(!path.endsWith("/"))
			res = result.toString().substring(0, res.length()-1);
		return res;
	}

	/**
	 * Builds the URL from its parts and returns it through URI.toASCIIString, which escapes
	 * non-ASCII characters. A path that is not a legal URI, such as one with a raw space, makes
	 * toURI throw, and the result is then null.
	 */
	public static String getUrl(String scheme, String serverUrl, int serverPort, String path) {
		String requesturl = null;
		try {
			URL url = new URL(scheme, serverUrl, serverPort, path);
			URI uri = url.toURI();
			requesturl = uri.toASCIIString();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return requesturl;
	}

	/**
	 * 获取本机非回环IPv4地址；无可用地址时返回null
	 * @return String
	 */
	public static String getHostAddress() {
		String host = null;
		InetAddress inetAddress = getInetAddress();
		if (inetAddress != null){
			host = inetAddress.getHostAddress();
		}
		return host;
	}

	public static InetAddress getInetAddress() {
		InetAddress inetAddress = null;
		try {
			// Scans interfaces and their addresses in enumeration order and returns the first IPv4
			// address that is not loopback. If there is none, or a SocketException occurs, the
			// result is null.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enIP = networkInterface
						.getInetAddresses(); enIP.hasMoreElements();) {
					InetAddress ia = enIP.nextElement();
					if (!ia.isLoopbackAddress()
							&& ia instanceof Inet4Address) {
						return ia;
					}
				}

			}
		} catch (SocketException e) {
		}

		return inetAddress;
	}
	
	public static String getCurrentTime(){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// time is given in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return sdf.format(date);
	}
	
	/**
	 * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters; if the digest cannot be
	 * made, the input comes back unchanged.
	 */
	public static String EncoderByMD5(String str) {
		String newstr = str;	
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");  
	        byte[] md5Result = md5.digest(str.getBytes("utf-8")); 
	        newstr = convert_To_HexString(md5Result);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();  
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();  
        }
		return newstr;
	}
	
	public static String getFileNameByPath(String path)
	{
		// a/b/c.jpg gives c.jpg, a name without a slash is returned whole, and a path ending in a
		// slash gives an empty string.
		int index = path.lastIndexOf('/');
		if (index != -1)
		{
			path = path.substring(index + 1);
		}
		return path;
	}
	
	public static String getFileNameFromUrl(String url) {
		String fileName = null;
		try {
			// Decoding first turns %20 and + into spaces, so a URL ending in My%20Song.mp3 gives
			// My Song.mp3.
			String decodedUrl = URLDecoder.decode(url, "UTF-8");
			fileName = getFileNameByPath(decodedUrl);
		} catch (UnsupportedEncodingException e) {  
			e.printStackTrace();  
		} 
		return fileName;
	}
	
	private static String getSelection(String column, String path)
	{
		// The separator is appended so the prefix only matches whole folders: /sdcard/Music gives
		// _data LIKE '/sdcard/Music/%', which matches files in its subfolders too but not those in
		// /sdcard/Music2.
		String data =  path.endsWith(File.separator) ? path : path + File.separator;
		// 单引号转义，避免路径破坏SQL语句
		return column + " LIKE '" + data.replace("'", "''") + "%'";
	}
	
	/**
	 * Collects images, then audio, then video under path. Each kind is added only after its query
	 * finishes, so an exception keeps the kinds already added and skips the rest.
	 */
	public static List getHisenseFilesByMediaStore(Context context,String path) {
		ArrayList list = new ArrayList();
		try
		{
			list.addAll(getImagesFiles(context, path));
			list.addAll(getAudioFiles(context, path));
			list.addAll(getVideoFiles(context, path));
		}
		catch (Exception e)
		{
		 e.printStackTrace();
		}
		return list;
	}
	
	private static List getVideoFiles(Context context, String path)
	{
		ArrayList list = new ArrayList();
		// A null projection returns all columns. getColumnIndexOrThrow throws if DATA or SIZE is
		// absent, and the catch in getHisenseFilesByMediaStore handles that.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				getSelection(MediaStore.Video.Media.DATA, path), null, null);
		int dataCol = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int szCol = cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
		setSharedFilesListFromCursor(list, cursor, dataCol, szCol);
		return list;
	}
	
	private static List getAudioFiles(Context context, String path)
	{
		ArrayList list = new ArrayList();
		// Same steps as getVideoFiles, against the audio table.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				getSelection(MediaStore.Audio.Media.DATA, path), null, null);
		int dataCol = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		int szCol = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
		setSharedFilesListFromCursor(list, cursor, dataCol, szCol);
		return list;
	}
	
	private static List getImagesFiles(Context context, String path)
	{
		ArrayList list = new ArrayList();
		// Same steps as getVideoFiles, against the images table.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
				getSelection(MediaStore.Images.Media.DATA, path), null, null);
		int dataCol = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		int szCol = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
		setSharedFilesListFromCursor(list, cursor, dataCol, szCol);
		return list;
	}
	
	private static void setSharedFilesListFromCursor(List list, Cursor cursor,
			int dataCol, int szCol)
	{
		// Each row becomes a ResourceInfo whose share path and URL come from IgrsResourceManager
		// for that row's file path. The cursor is closed here, also when a row fails.
		try
		{
			// moveToFirst is false for an empty cursor, which leaves the list unchanged.
			if (cursor.moveToFirst())
			{
				do
				{
					String data = cursor.getString(dataCol);
					String fileName = getFileNameByPath(data);
					// SIZE is read as text and parsed. A null or non-numeric value throws
					// NumberFormatException, which leaves the calling getter before it returns its
					// list, so every row of that kind is lost.
					long fileSize = Long.parseLong(cursor.getString(szCol));
					// MediaStore rows here are files, so the directory flag is false.
					ResourceInfo resource = new ResourceInfo(fileName, 
							IgrsResourceManager.getInstance().getSharePathByPath(data),
							IgrsResourceManager.getInstance().getUrlBypath(data), 
							fileSize,false);
					IgrsType.FileType type = IgrsTypeHelper.getFileTypeByName(fileName);
					resource.setType(type);
					list.add(resource);
				} while (cursor.moveToNext());
			}
		}
		finally
		{
			cursor.close();
		}
	}
	
	/**
	 * Walks dir depth-first and adds a ResourceInfo for each accepted media file at any depth; a
	 * missing or non-directory dir gives an empty list.
	 */
	public static List getHisenseFilesFromFolder(File dir)
	{
		return getHisenseFilesFromFolder(new ArrayList(), dir);
	}

	private static List getHisenseFilesFromFolder(List list, File dir)
	{
		if (!dir.exists() || !dir.isDirectory())
			return list;
		// listFiles returns null on an I/O error, which ends this branch quietly.
		File children[] = dir.listFiles();
		if (children == null)
			return list;
		for (File f : children)
		{
			// Hidden, unreadable and dot-named folders are not entered.
			if (isHisenseFile(f))
			{
				if (f.isFile())
				{
					String fileName = f.getName();
					// f.isFile() holds here, so the directory flag passed is false.
					ResourceInfo resource = new ResourceInfo(fileName, 
							IgrsResourceManager.getInstance().getSharePathByFile(f),
							IgrsResourceManager.getInstance().getUrlByFile(f), 
							f.length(),f.isDirectory());
					FileType type = IgrsTypeHelper.getFileTypeByFile(f);
					resource.setType(type);
					list.add(resource);
				} else
				{
					// The same list is threaded through the recursion and returned, so every level
					// fills one list.
					list = getHisenseFilesFromFolder(list, f);
				}
			}
		}

		return list;
	}
	
	/**
	 * Accepts readable, non-hidden directories whose names do not start with a dot, and files
	 * whose type, judged from the name, is pic, video or music. Everything else is rejected.
	 */
	public static boolean isHisenseFile(File file)
	{
		if (!file.canRead() || file.isHidden())
			return false;
		String fileName = file.getName();
		if (file.isDirectory())
			return !fileName.startsWith(".");
		FileType fileType = IgrsTypeHelper.getFileTypeByName(fileName);
		if (!fileType.equals(FileType.pic) && !fileType.equals(FileType.video)
				&& !fileType.equals(FileType.music))
			return false;
		else
			return true;
	}
	
	/**
	 * Both steps use the platform default charset, so the text round-trips. The parser is set at
	 * the start of the document, and null comes back when the factory or parser cannot be created.
	 */
	public static XmlPullParser getXmlPullParserFromXML(String xmlStr) {
		XmlPullParser xmlPullParser = null;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				xmlStr.getBytes());
		InputStreamReader streamReader = new InputStreamReader(
				byteStream);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			xmlPullParser = factory.newPullParser();
			xmlPullParser.setInput(streamReader);
		} catch (XmlPullParserException e) {
		}
		return xmlPullParser;
	}
}
