package com.beltenor.base.util;

/**
 * Has no methods; every member is static, and every value except the three non-final fields is
 * fixed once the class is loaded.
 */
public class IgrsTag {

	/** 在线设备更新标识 **/
	public final static String GET_LAN_CURRENT_LIST_DEVIES = "http://www.igrs.org/lan_currentDevicesList";

	/** 查看音视频库的标签 **/
	public static final String RESOURCE_REQUEST = "http://www.igrs.org/av/browse";

	/** 推送音视频资源播放 **/
	public static final String SEND_VEDIO_REROUCE = "http://www.igrs.org/av/playto";

	/** 接受远端的便签内容 **/
	public static final String SEND_COMMAND_CONTROL = "http://www.igrs.org/av/control";

	/** 响应播放地址 **/
	public static final String PUSH_MULTI_MEDIA = "http://www.igrs.org/multiMediaPush";

	/** 播放通知 **/
	public static final String MEDIOCHANGE = "http://www.igrs.org/lan/multiMediaChange";

	/** 启动/关闭局域网服务 **/

	public static final String openLanService = "openLanService";

	/** 重命名通知消息 **/
	public static final String RENAME = "http://www.igrs.org/lan/rename";

	/**
	 * Epg 请求列表
	 **/
	public static final String EPG_TV_LIST_REQUEST = "http://www.igrs.org/av/epg-info-request";

	/**
	 * Epg 请求频道列表
	 **/
	public static final String EPG_CHANNEL_REQUEST = "http://www.igrs.org/av/epg-service-request";

	/** TLS 请求地址 **/
	public static final String TLS_URL_REQUEST = "http://www.igrs.org/av/ts-request";

	/** 推送资源回复 **/
	public static final String RESOURCE_REPLY = "http://www.igrs.org/av/resources";

	/** EPG 播放回复 **/
	public static final String EPG_PALY_RESPONSE = "http://www.igrs.org/av/epg-play-response";

	/** EPG 播放请求 **/
	public static final String EPG_PLAY_REQUEST = "http://www.igrs.org/av/epg-play-request";

	/** TLS回复的地址 **/

	public static final String TLS_URL_RESPONSE = "http://www.igrs.org/av/ts-response";

	/** Epg 回复列表 **/
	public static final String EPG_TV_LIST_RESPONSE = "http://www.igrs.org/av/epg-info-response";

	/** Epg 获取当前提供者频道个数 **/
	public static final String GET_EPG_CHANNEL_TOTALS_REQUEST = "http://www.igrs.org/av/epg-channel-total-request";

	/** Epg 获取当前提供者频道个数 **/
	public static final String GET_EPG_CHANNEL_TOTALS_REPLY = "http://www.igrs.org/av/epg-channel-total-response";

	/** Epg 获取当前提供者版本号 **/
	public static final String GET_EPG_CHANNEL_VERSION_REQUEST = "http://www.igrs.org/av/epg-channel-version-request";

	/** Epg 获取当前提供者版本号 **/
	public static final String GET_EPG_CHANNEL_VERSION_REPLY = "http://www.igrs.org/av/epg-channel-version-response";

	/** Epg 回复频道列表 **/
	public static final String EPG_CHANNEL_RESPONSE = "http://www.igrs.org/av/epg-service-response";

	/** IP 地址改变通知 **/
	public static final String IP_ADDRESS_CHANGED = "http://www.igrs.org/ip_changed";
	
	/**重刷服务的jmdnsInfo**/
	
	public static final String REFRESH_DISC_PACKET = "http://www.igrs.org/rereshJmdnsPacket";

	/** 局域网设备请求用户信息 **/
	public final static String IGRS_USER_INFO_REQUEST = "http://www.igrs.org/user/user_request";

	/** 获取TV信息 **/
	public final static String GET_TV_INFO = "http://www.igrs.org/av/AAA-info";

	/** 确定终端绑定的信息 **/
	public final static String IGRS_BIND_INFO_REQUEST_REPLY = "http://www.igrs.org/device/request_reply";

	/** 共享目录 **/
	public final static String SHARING_DIR = "http://www.igrs.org/share_dectory";
	
	/** 关闭局域网服务 **/
	public final static String CLOSE_LAN_SERVICE = "http://www.igrs.org/lan_closing_state";
	
	public final static String RELOCAL_ADDRESS="http://www.igrs.org/relocalAddress";
	
	
	/**局域网的运行情况**/
	
	public final static String GET_LAN_RUNNING_STATE = "http://www.igrs.org/lan_running_state";
	/**
	 * Its value, service_status_running, does not repeat the constant's name, so search for the
	 * value as well as the name when tracing its uses.
	 */
	public final static String START_LAN_STATUS = "http://www.igrs.org/service_status_running";
	
	
	
	

	/** 获取TV信息请求 **/
	public final static String GET_TV_INFO_REQUEST = "http://www.igrs.org/av/AAA-info_request";

	/**
	 * 用户更改密码
	 **/
	public final static String USER_UPDATE_PWD = "http://www.igrs.org/av/update_user_password";

	/**
	 * The transfer and receive identifiers differ only in their last path segment, transfer_file
	 * versus receive_file.
	 */
	public final static String JINGLE_TRANFER_FILE = "http://www.igrs.org/jingle/transfer_file";

	public final static String JINGLE_RECEIVED_FILE = "http://www.igrs.org/jingle/receive_file";
	
	/**
	 * Sits directly under the host, with no av, lan or other middle segment.
	 */
	public final static String LICENSE_CHECK="http://www.igrs.org/license_check";
	
	/** wifi AP热点设置 ***/	
	public final static String WIFI_SPOT_SETTING_REQUEST = "http://www.igrs.org/wifi_spot_setting_request";
	
	/**wifi热点返回**/
	public final static String WIFI_SPOT_SETTING_RESPONSE = "http://www.igrs.org/wifi_spot_setting_REPONSE";
	

	/**
	 * Unlike the full identifiers, this is a bare path fragment with both a leading and a trailing
	 * slash, so host + ACCESS_ADDRESS + "x" gives host/outer/x with no extra separators needed.
	 */
	public final static String ACCESS_ADDRESS = "/outer/";

	/**
	 * Carries a spec2.0 segment in its path, which sets it apart from the other identifiers under
	 * the host.
	 */
	public final static String UP_PIC_ADDRESS = "http://www.igrs.org/spec2.0/extension";
	
	/**
	 * Mutable and null until some code assigns it; volatile makes a value written by one thread
	 * visible to later reads in any other thread.
	 */
	public static volatile String especialFacotry;
	
	/**
	 * Defaults to false; also volatile, so switching it at run time reaches later reads in every
	 * thread.
	 */
	public static volatile boolean isDebug = false;
	

	/**
	 * From here on the constants are short plain names rather than full identifiers; for many the
	 * value is the name itself, but where they differ, the value is what appears at run time.
	 */
	public static final String igrs = "igrs";

	public static final String error = "error";

	public static final String code = "code";

	public static final String message = "message";

	public static final String resource = "resource";

	public static final String root = "root";

	/**
	 * The value is the short form EPG, not the constant's name.
	 */
	public static final String EPGRoot = "EPG";

	public static final String directory = "directory";

	public static final String path = "path";

	public static final String isdirectory = "isdirectory";

	public static final String name = "name";

	public static final String size = "size";

	public static final String type = "type";
	
	public static final String userid="userid";

	public static final String play = "play";

	public static final String push = "push";

	public static final String url = "url";

	public static final String cid = "cid";

	public static final String frequency = "frequency";

	public static final String program = "program";

	public static final String title = "title";

	public static final String startTime = "startTime";

	public static final String endTime = "endTime";

	public static final String location = "location";

	public static final String user = "user";

	public static final String password = "password";

	public static final String oldPassword = "oldPassword";

	public static final String pwd = "pwd";
	
	public static final String vendor="vendor";
	
	public static final String token="token";
	
	public static final String port = "port";
	
	public static final String srvaddr = "srvaddr";
	
	public static final String srvaddr2 = "srvaddr2";
	
	public static final String playName="playName";
	
	

	public static final String service = "service";
	
	/**
	 * Holds serviceList, whereas service above holds the singular word.
	 */
	public static final String serviceRoot = "serviceList";

	public static final String State = "state";

	public static final String serviceId = "serviceId";

	public static final String serviceName = "serviceName";

	public static final String day = "day";

	public static final String currentPage = "currentPage";

	/**
	 * Named playWay but holds playNow.
	 */
	public static final String playWay = "playNow";

	public static final String status = "status";

	public static final String iq = "iq";

	public static final String keyboard = "keyboard";
	
	public static final String id="id";
	
	public static final String bookmark="bookmark";
	
	public static final String value="value";
	
	public static final String username="username";
	
	public static final String xmlns="xmlns";
	
	public static final String timestamp="timestamp";
	
	public static final String verifycode="verifycode";
	
	public static final String hardid="hardid";
	
	public static final String mobile="mobile";
	
	public static final String softid="softid";
	
	public static final String QUERY="query";
	
	public static final String searchWord="searchWord";
	
	public static final String result="result";
	
	public static final String device="device";
	
	public static final String factoryName="factoryName";
	
	public static final String clientVersion="clientVersion";
	
	public static final String model="model";
	
	public static final String owner="owner";
	
	public static final String filesize="filesize";
	
	/**
	 * Holds upper-case ID, distinct from id above; String.equals is case-sensitive, so the two
	 * never match each other.
	 */
	public static final String factoryID="ID";
	
	
	
	
	
	
	
	

	public static final String pageSize = "pageSize";

	public static final String pageTotal = "pageTotal";
	
    /**
     * Holds the abbreviation CP.
     */
    public static final String contentProvider="CP";
    
    public static final String eventId="eventId";
    
    public static final String createat="createat";
    
    public static final String gid="gid";
    
    public final static String ipAddress = "ipAddress";
    
    public static final String PLAYER_TYPE = "playerType";
    
    /**
     * Holds isRunning rather than the constant's name.
     */
    public static final String lanRunningState = "isRunning";
    
    public static final String lanServiceStatus = "lanServiceStatus";
    
    public static final String lanServiceOperator="lanServiceOperator";
    
    public final static String OFFSET="offset";
    
    public static final String data="data";
    
    /**
     * Mutable and null until assigned; unlike especialFacotry and isDebug it is not volatile, so a
     * write in one thread is only guaranteed visible to another through some other
     * synchronization.
     */
    public static String implementsLicense=null;
    
    public static final String application="application";
    
    public static final String file="file";
    
    public static final String imgurl="imgurl";
    
    /**
     * The value reuqestOrResp, not the constant's name, is the string that appears at run time.
     */
    public static final String requestOrRepsonse="reuqestOrResp";
}
