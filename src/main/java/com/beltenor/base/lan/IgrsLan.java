package com.beltenor.base.lan;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.ResourceInfo;
import com.beltenor.base.lan.listener.IgrsLanRecommendListener;
import com.beltenor.base.lan.listener.IgrsLanResourceListener;
import com.beltenor.base.lan.listener.IgrsLanTvCommandListener;
import com.beltenor.base.services.lantransfer.BootsException;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.LLPresenceListener;
import org.jivesoftware.smack.LLServiceStateListener;
import org.jivesoftware.smack.XMPPException;

/**
 * 局域网发现 </br>
 *
 */
public interface IgrsLan {
	
	/**
	 * 初始化接口  </br>
	 * @param serviceName
	 * @param nickName
	 * @param deviceType
	 * @param inaddress
	 * @throws BootsException
	 */
	public void init(String serviceName,String nickName,IgrsType.DeviceType deviceType ,InetAddress inaddress)
			throws BootsException;
	
	/**
	 * 启动局域网服务 监听器
	 * @param resultListener
	 */
	public void start(org.jivesoftware.smack.util.AsynchronousResultListener resultListener);
	
	/***
	 * 停止监听
	 */
	public void stop();
	
	/***
	 * 
	 * @return
	 */
	public boolean keepLanServiceIsRunning();
	/**
	 * 设置 本地 局域网服务的 服务名
	 * @param serviceName
	 */
	public void renameService(String serviceName);
	
	/**
	 * 获取局域网 分享列表
	 * @param to 对方的 serviceName，空或本机时取本地资源
	 * @param properties
	 * @param listener
	 * @return 本次请求 的 id
	 */
	public int getResourceList(String to,Map<String, String> properties,IgrsLanResourceListener listener);
	
	/**
	 * 添加pc在线情况监听器
	 * @param listener
	 */
	public void addPresenceListener(LLPresenceListener listener);
	
	/**
	 * 获取资源列表（分页）
	 * @param fileType   指定资源大类
	 * @param pageIndex  页索引
	 * @param pageSize	 每页数据量
	 * @param list
	 * @return			 资源列表
	 */
	public List<ResourceInfo> getResourceListByPages(IgrsType.FileType fileType,int pageIndex,int pageSize,List<String> list);
	
	/**
	 * 添加局域网服务 状态监听器  </br>
	 * @param listener
	 */
	public void addLLServiceStateListener(LLServiceStateListener listener);
	
	/**
	 * 发送 推荐资源，通过map 参数 进行校验封装数据包
	 * @param serviceName
	 * @param data
	 */
	public int recommendShareFileWithMap(String serviceName,Map<String, String> data) ;
	
	/**
	 * 推荐资源    </br>
	 * @param jid
	 * @param resourceInfo
	 * @return 推荐包ID
	 */
	public int recommendShareFile(String jid,ResourceInfo resourceInfo) ;
	
	/**
	 * 推荐 QY视频  </br>
	 * @param serviceName
	 * @param albumId
	 * @param videoId
	 * @param title
	 * @return 推荐包ID
	 */
	public int recommendQiYiVideo(String serviceName,String albumId,String videoId,String title);
	
	/**
	 * 推荐 QYRemote视频 </br>
	 * @param serviceName
	 * @param albumId
	 * @param videoId
	 * @param title
	 * @param jsonTvAlbum
	 * @return 推荐包ID
	 */
	public int recommendQiYiVideo(String serviceName,String albumId,String videoId,String title,String jsonTvAlbum);
	
	/***
	 * 添加推荐应答监听器
	 * @param listener
	 */
	public void addRecommendListener(IgrsLanRecommendListener listener);
	
	/***
	 * 获取本人 局域网服务信息 </br>
	 * @return
	 */
	public IgrsLanInfo getLocalLanInfo();
	
	/**
	 * 获取 pc发现列表
	 * @return
	 */
	public List getFriendsList();
	
	/***
	 * 发送 数字多媒体资源 到局域网内的 一台设备 </br>
	 * @param to 接收设备的 serviceName
	 * @param packetID
	 * @param packetExtension
	 * @param isReply true 需要对方应答（60 秒内应答过则直接发送）
	 * @return 推荐包ID
	 * @see IgrsLan#addRecommendListener(IgrsLanRecommendListener)
	 */
	public int sendMultimediaResourceToLanDevices(String to,String packetID,org.jivesoftware.smack.packet.PacketExtension packetExtension,boolean isReply);
	
	/***
	 * 添加 物理按键 TV 命令接收的 监听器  </br>
	 * @param listener
	 */
	public void addTvCommandListener(IgrsLanTvCommandListener listener);
	
	/**
	 * 
	 * @param to
	 * @param cmdClass
	 * @param cmdType 
	 * @param cmdParam
	 * @param cmdCtrl 
	 * @param cmdValue
	 * @return 请求包id
	 * @see IgrsLan#addTvCommandListener(IgrsLanTvCommandListener)
	 */
	public int sendTvCommand(String to,String cmdClass, String cmdType, String cmdParam, String cmdCtrl, String cmdValue);
	
	/*****
	 * 添加client 端 链接信息
	 * @param context
	 */
	public void setContext(ProviderRemoteService context);
	
	/**
	 * ping 包发送 (T)  </br>
	 * @param requirement 配置 包含 ping包 发送方式
	 */
	public void sendKeepLivePacket(Map<String, String> requirement);
	
	/**
	 * 同步  发送 然后等待 结果 返回 </br>
	 * @param request 待发送的 包内容
	 * @param timeout 超时时间
	 * @return 返回的 包内容
	 * @throws XMPPException
	 */
	public org.jivesoftware.smack.packet.Packet sendMessageWaitForTimer(org.jivesoftware.smack.packet.Message request,long timeout) throws XMPPException;

	/**
	 * 同步  发送 然后等待 结果 返回 </br>
	 * @param request 待发送的 包
	 * @param timeout 超时时间
	 * @return 返回的 包内容, 超时为 null
	 * @throws XMPPException
	 */
	public org.jivesoftware.smack.packet.Packet sendPacketWaitForTimer(org.jivesoftware.smack.packet.Packet request,long timeout) throws XMPPException;

	/**
	 * 获取 已连接的 设备 serviceName 列表
	 * @return
	 */
	public List<String> getConnectDevicesList();

	/**
	 * 断开 与 该设备 的 连接
	 * @param serviceName
	 */
	public void autoDisConnect(String serviceName);
}
