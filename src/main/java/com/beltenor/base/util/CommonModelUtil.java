/*
 * Static helpers shared across the app. They cover null-safe comparisons and string tests, string
 * joining and escaping, paging arithmetic for database queries, device and network lookups through
 * Android system services, and a reverse iterator. The only state is the escape table, filled once
 * in a static initializer, and the private constructor blocks instantiation. The network checks
 * build on each other: isWifiEnableAndConnected falls back to isApEnabled, which reads the hotspot
 * state by reflection, and getInetAddress(Context) falls back to scanning every interface.
 */
package com.beltenor.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.StringUtils;

public final class CommonModelUtil {

	/**
	 * Only MEDIA_MOUNTED counts as usable; read-only media or a null state gives false.
	 */
	public static boolean SDCardCanUse() {
		boolean result = false;
		String state = Environment.getExternalStorageState();
		if (null != state) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public static final boolean areBooleansDifferent(Boolean first,
			Boolean second) {
		return !areBooleansEqual(first, second);
	}

	/**
	 * Compares by identity with Boolean.TRUE, so null and FALSE count as the same value: (null,
	 * FALSE) gives true, while (TRUE, null) gives false.
	 */
	public static final boolean areBooleansEqual(Boolean one, Boolean two) {
		return (one == Boolean.TRUE && two == Boolean.TRUE)
				|| (one != Boolean.TRUE && two != Boolean.TRUE);
	}

	public static final boolean areDifferent(Object one, Object two) {
		return !areEqual(one, two);
	}

	public static final boolean areEqual(Object one, Object two) {
		return ((one == two) || (one != null && two != null && one.equals(two)));
	}

	/**
	 * From ECLAIR onward the name includes the model, as "AP_" + model + "_" + two random
	 * characters; older systems get "AP_" plus three random characters.
	 */
	public static String buildProclaimName() {

		String proclaimName = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			proclaimName = "AP_" + Build.MODEL + "_"
					+ StringUtils.randomString(2);
		} else {
			proclaimName = "AP_" + StringUtils.randomString(3);
		}

		return proclaimName;
	}

	// PUBLIC REALLY USEFUL METHODS -----------------------------------------

	public final static String concat(String[] asStrings) {
		return concat(asStrings, " ");
	}

	/**
	 * Null elements are skipped and the final separator is cut off. For example, {"a", null, "b"}
	 * joined with "," gives "a,b", and a null array or an all-null array gives "".
	 */
	public final static String concat(String[] asStrings, String asSeparator) {
		StringBuilder concatenatedStrings;

		if (null == asStrings) {
			return "";
		}
		concatenatedStrings = new StringBuilder();
		for (String asString : asStrings) {
			if (null != asString) {
				concatenatedStrings.append(asString).append(asSeparator);
			}
		}

		// Let's delete the last appended separator.
		int lastPosition = concatenatedStrings.length();
		if (lastPosition > 0) {
			concatenatedStrings.setLength(lastPosition - asSeparator.length());
		}

		return concatenatedStrings.toString();
	}

	/**
	 * URL-encodes each "/"-separated segment, so "my dir/a b.mp3" becomes "my+dir/a+b.mp3". A
	 * leading slash survives as an empty first segment, and a trailing one survives through the
	 * endsWith check. Returns null when the path holds no "/".
	 */
	public static String encodePath(String path)
			throws UnsupportedEncodingException {
		if (path.contains("/")) {
			String[] paths = path.split("/");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < paths.length; i++) {
				sb.append(URLEncoder.encode(paths[i], "UTF-8")).append("/");
			}

			String encodedPath = sb.toString();
			if (!path.endsWith("/")) {
				// remove last delim
				encodedPath = encodedPath.substring(0, encodedPath.length() - 1);
			}

			return encodedPath;
		}

		return null;
	}

	/**
	 * Maps each one-character string that escapeSql must escape to a backslash followed by that
	 * same character.
	 */
	private static Map referencesMap = new HashMap();

	/** Setup referencesMap. */
	static {
		referencesMap.put("'", "\\'");
		referencesMap.put("\"", "\\\"");
		referencesMap.put("\\", "\\\\");
		referencesMap.put("\n", "\\\n");
		referencesMap.put("\0", "\\\0");
		referencesMap.put("\b", "\\\b");
		referencesMap.put("\r", "\\\r");
		referencesMap.put("\t", "\\\t");
		referencesMap.put("\f", "\\\f");
	}

	/**
	 * Escapes quotes and control characters for use in SQL.
	 * 
	 * @param content
	 *            元数据
	 */
	public static String escapeSql(String content) {
		if (null == content)
			return "";
		StringBuffer result = new StringBuffer(content.length());
		String character;

		// Works one character at a time, so every key in referencesMap must be a single character.
		// For example, "It's" becomes "It\'s".
		for (int i = 0; i < content.length(); i++) {
			character = content.substring(i, i + 1);
			if (referencesMap.get(character) != null) {
				result.append((String) referencesMap.get(character));
			} else {
				result.append(character);
			}
		}
		return result.toString();
	}

	/**
	 * 遍历得到过滤项
	 */
	public static final List getAccessFilterBySuffix(String suffix) {
		List elementsList = new ArrayList();
		// Parts are not trimmed, so "mp3, avi" yields "mp3" and " avi". A null or empty suffix
		// gives an empty list.
		if (CommonModelUtil.hasLength(suffix)) {
			String[] types = suffix.split(",");
			for (String type : types) {
				elementsList.add(type);
			}
		}
		return elementsList;
	}

	/**
	 * 获得公共JID名称
	 */
	public static String getBareJIDName(String remoteName, String remoteDomain) {
		// A null name or domain appears as the text "null" in the result.
		return new StringBuilder(String.valueOf(remoteName)).append("@").append(remoteDomain).toString();
	}

	/**
	 * 获得数据库开始数
	 * 
	 * @param page
	 *            开始页
	 * @param rows
	 *            数据的数量
	 */
	public static int getBeginRow(int page, int rows) {
		// Gives the offset of the first row of a 1-based page: page 3 with 20 rows gives 40, and
		// pages 1, 0 and below all give 0.
		int result = 0;
		if (page < 0) {
			page = 0;
		}
		if (page > 1) {
			result = (page - 1) * rows;
		}
		return result;
	}

	/* 获得设备名称 */
	public static String getBuildName() {
		String result = Build.MODEL;
		// Only when IgrsTag.especialFacotry is "c2" is the name read from system settings, with a
		// second lookup if the first gives null; any exception is swallowed.
		if ("c2".equalsIgnoreCase(IgrsTag.especialFacotry)) {
			try {
				result = Settings.System.getString(ProviderRemoteService.getAroundApplicatinContext().getContentResolver(),
						"ro.ubootenv.varible.prefix.devicename");
			} catch (Exception e) {
			}
			if (null == result) {
				try {
					result = Settings.System.getString(null, "ro.ubootenv.varible.prefix.devicename");
				} catch (Exception e) {
				}
			}
		}
		// A missing or empty result always falls back to Build.MODEL.
		if (null == result || result.length() == 0) {
			result = Build.MODEL;
		}
		return result;
	}

	/**
	 * 获得完整的deviceName
	 */
	public static String getFullDeviceName(String remoteName, String remoteDomain) {
		// Builds the bare form and then appends "/" and the name again, so ("tv", "host") gives
		// "tv@host/tv".
		return new StringBuilder(String.valueOf(remoteName)).append("@").append(remoteDomain).append("/").append(remoteName).toString();
	}

	/**
	 * 获得当前IPV4地址
	 */
	public static InetAddress getInetAddress() {
		// Returns the first non-loopback IPv4 address in interface enumeration order. Returns null
		// when there is none or when listing interfaces throws SocketException.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			InetAddress inetAddress = null;
			while (interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addressList = ni.getInetAddresses();
				while (addressList.hasMoreElements()) {
					inetAddress = addressList.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress;
					}
				}
			}
			return null;
		} catch (SocketException e) {
		}
		return null;
	}

	/**
	 * IPv4 address of the Wi-Fi connection; without one, the first non-loopback IPv4 address.
	 */
	public static InetAddress getInetAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// An ip of 0 means no Wi-Fi address: the manager is missing, the connection info is
		// missing, or the adapter is not connected.
		int ip = wifiManager != null && wifiManager.getConnectionInfo() != null ? wifiManager
				.getConnectionInfo().getIpAddress() : 0;
		if (ip != 0) {
			// For example, 0x0100A8C0 splits into the bytes 192, 168, 0 and 1, giving 192.168.0.1.
			try {
				// getIpAddress holds the first byte in its lowest bits
				return InetAddress.getByAddress(new byte[] { (byte) ip, (byte) (ip >> 8),
						(byte) (ip >> 16), (byte) (ip >> 24) });
			} catch (UnknownHostException e) {
			}
		}
		return getInetAddress();
	}

	/**
	 * 获得数据库下一条数据
	 * 
	 * @param page
	 *            开始页
	 * @param rows
	 *            数据的数量
	 */
	public static int getNextRow(int page, int rows) {
		// Returns an upper row bound: page 3 with 20 rows gives 60. Pages 0 and 1 return rows
		// unchanged, except that 0 or below becomes 10; a page above 1 with 0 rows gives 0.
		if (page < 0) {
			page = 0;
		}
		if (page > 1) {
			rows = rows * page;
		} else if (rows <= 0) {
			rows = 10;
		}
		return rows;
	}

	/**
	 * 将long类型数据转换成时间字符串
	 */
	public static String getTimeFromLong(long millis) {
		// Only the part below one day is shown. For example, 3,725,000 ms gives "1 h, 2 min, 5
		// sec" and 90,000,000 ms gives "1 h, 0 sec". Zero hours and minutes are omitted, but
		// seconds always appear.
		long d = millis % (1000 * 60 * 60 * 24); // 以天为单位取余
		long h = d / (1000 * 60 * 60);// 以小时为单位取整
		long m = (d % (1000 * 60 * 60)) / (1000 * 60);// 分
		long s = (d % (1000 * 60)) / 1000;
		StringBuilder sBuilder = new StringBuilder();
		if (h > 0) {
			sBuilder.append(h + " h, ");
		}
		if (m > 0) {
			sBuilder.append(m + " min, ");
		}
		sBuilder.append(s + " sec");
		return sBuilder.toString();
	}

	// 热点状态
	public static final int WIFI_AP_STATE_ENABLING = 12;
	public static final int WIFI_AP_STATE_ENABLED = 13;
	public static final int WIFI_AP_STATE_FAILED = 14;

	/**
	 * Gets the Wi-Fi AP (hotspot) state via reflection.
	 * 
	 * @return 状态
	 */
	private static int getWifiApState(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		int state;
		try {
			// The method is looked up on the manager's runtime class. A missing method, a null
			// manager or any invocation error all report WIFI_AP_STATE_FAILED, which isApEnabled
			// treats as off.
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			state = ((Integer) method.invoke(wifiManager));
		} catch (Exception e) {
			state = WIFI_AP_STATE_FAILED;
		}
		return state;
	}

	/**
	 * 是否包含规定长度
	 */
	public static final boolean hasFixLength(String input, int length) {
		return null != input && input.length() >= length;
	}

	// BOOLEANS -------------------------------------------------------------

	/**
	 * 是否包含文件长度
	 */
	public static final boolean hasLength(String input) {
		return null != input && input.length() > 0;
	}

	/**
	 * 是否有不为空的元素
	 */
	public static final boolean hasNonNullElement(Object[] elements) {
		// Stops at the first non-null element. A null array, or one holding only nulls, gives
		// false.
		boolean hasNonNull = false;
		if (null != elements) {
			for (Object elem : elements) {
				if (null != elem) {
					hasNonNull = true;
					break;
				}
			}
		}

		return hasNonNull;
	}

	/**
	 * 判断两个String是否不同
	 */
	public static boolean hasStringChanged(String a, String b) {
		// Treats ("a", null) and (null, "a") as changed, but two nulls as unchanged.
		boolean result = false;
		if ((a == null && b != null) || (a != null && b == null)) {
			result = true;
		} else if (a == null && b == null) {
			// a,b 都为null---执行.
		} else if (!a.equals(b)) {
			result = true;
		}
		return result;
	}

	/**
	 * 私有构造方法，防止外部实例化此类。
	 */
	private CommonModelUtil() {

	}

	/**
	 * 判断WIFI热点是否打开
	 */
	public static boolean isApEnabled(Context context) {
		int state = getWifiApState(context);
		// ENABLING counts as on, so a hotspot that is still starting already reports true.
		return WIFI_AP_STATE_ENABLING == state || WIFI_AP_STATE_ENABLED == state;
	}

	/**
	 * 是否包含域名地址
	 */
	public static boolean isContainDomainAddress(String host) {
		if (null == host) {
			return false;
		}
		String domainpattern = "[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+\\.?";
		Pattern domain = Pattern.compile(domainpattern);
		return domain.matcher(host).matches();
	}

	/**
	 * 是否包含ip地址
	 */
	public static boolean isContainIpAddress(String host) {
		if (null == host) {
			return false;
		}
		String ipPattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])";
		ipPattern = ipPattern + "(\\." + "(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern p = Pattern.compile(ipPattern);
		return p.matcher(host).matches();
	}

	/**
	 * 判断WiFi网络是否激活
	 * 
	 * @param context
	 *            上下文
	 * @return true 激活，false没有激活
	 */
	public static boolean isWifiEnableAndConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Conditions are checked in order. A connected Wi-Fi network returns true at once.
		// Otherwise, an active Wi-Fi, Bluetooth, Ethernet or WiMAX network decides by its own
		// connected state. Only without such an active network does the hotspot state decide.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiInfo != null && wifiInfo.isConnected()) {
			return true;
		}
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
				|| info.getType() == ConnectivityManager.TYPE_BLUETOOTH
				|| info.getType() == ConnectivityManager.TYPE_ETHERNET
				|| info.getType() == ConnectivityManager.TYPE_WIMAX)) {
			return info.isConnected();
		}
		return isApEnabled(context);
	}

	/**
	 * Returns a list containing the elements coming from an {@link Iterator}.
	 */
	public static List iteratorAsList(Iterator iterator) {
		// Drains the iterator, leaving it exhausted, and keeps the iteration order and any null
		// elements.
		List list = new ArrayList(10);
		while (iterator.hasNext()) {
			list.add(iterator.next());
		}
		return list;
	}

	// STRING ---------------------------------------------------------------

	/**
	 * If the given string is empty (null or 0-length) this method returns null,
	 * otherwise it returns the string.
	 */
	public static final String nullifyIfEmpty(String arg) {
		return !hasLength(arg) ? null : arg;
	}

	// CONVERSIONS ----------------------------------------------------------

	public final static String nullifyingToString(Object object) {
		// A null object, or one whose toString is empty, gives null.
		return null != object ? nullifyIfEmpty(object.toString()) : null;
	}

	public static String readFileData( String filePath, String key) {
		Properties props = new Properties();
		try {
			InputStream inputStream = new FileInputStream(filePath);
			props.load(inputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the file is missing or unreadable, the error is only printed and the empty Properties
		// return null, the same as for an absent key.
		return props.getProperty(key);
	}

	/**
	 * Logs the exception, with message (may be null) as its text, only while IgrsTag.isDebug is
	 * set.
	 */
	public static void printlnExceptionWithNeed(Exception e, Object message) {
		if (IgrsTag.isDebug) {
			Log.w(CommonModelUtil.class.getSimpleName(), String.valueOf(message), e);
		}
	}

	/**
	 * Returns a reverse iteration of a specified {@link ListIterator}.
	 * 
	 * @param iterator
	 *            the iterator to process
	 */
	public static Iterator reverseListIterator(ListIterator iterator) {
		// Iteration starts at the list iterator's current position, so to walk a whole list
		// backwards pass list.listIterator(list.size()).
		return new ReverseListIterator(iterator);
	}

	/**
	 * Walks a ListIterator backwards from its current position.
	 */
	private static class ReverseListIterator implements Iterator {

		private final ListIterator iterator;

		ReverseListIterator(ListIterator iterator) {
			this.iterator = iterator;
		}

		public boolean hasNext() {
			return iterator.hasPrevious();
		}

		public Object next() {
			return iterator.previous();
		}

		public void remove() {
			iterator.remove();
		}
	}

}
