/*
 * Routes incoming IQ requests to per-namespace handlers that act locally instead of travelling the
 * normal path. The `start` method builds a map from element-and-namespace filters to interceptors,
 * and `processRequestByFollower` hands each request to the first filter that accepts it. Handlers
 * do one of three things: relay the raw payload to a LAN peer through the LAN service, change
 * local state (LAN service, preferences, account), or build a RESULT IQ and feed it back through
 * the reader thread. Some handlers also answer through the results handler or a Messenger stored
 * under "MSN_ACK". `initialize` must run before `start`, because the handlers read the preferences
 * it opens.
 */
package com.beltenor.base.providers;

import android.accounts.NetworkErrorException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.IProviderExporterService;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.listener.IgrsResultListener;
import com.beltenor.base.android.util.DeviceInfo;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.android.util.IgrsTypeHelper;
import com.beltenor.base.android.util.TaskEngine;
import com.beltenor.base.common.BaseModule;
import com.beltenor.base.common.ControlVarriableManger;
import com.beltenor.base.lan.beans.LanServiceBean;
import com.beltenor.base.lan.beans.LocalResourceTransformBean;
import com.beltenor.base.lan.beans.RenameDevicesBean;
import com.beltenor.base.lan.beans.ResouceLocalAddressUrlBean;
import com.beltenor.base.lenovo.netdesk.CurrentConnectUserInfoBean;
import com.beltenor.base.lenovo.netdesk.LenAccessCloudManager;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.DefaultExt;
import com.beltenor.base.pakects.iqs.ChangeUserPasswordBean;
import com.beltenor.base.pakects.iqs.CommandWanBaseBean;
import com.beltenor.base.pakects.iqs.LiceneCheckTimerBean;
import com.beltenor.base.pakects.iqs.LoginUserBean;
import com.beltenor.base.pakects.iqs.UserWanLoginBean;
import com.beltenor.base.pakects.iqs.UserWanRegBean;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IQImplFilter;
import com.beltenor.base.protocol.PacketIQInterceptor;
import com.beltenor.base.services.AsynchFeedback;
import com.beltenor.base.services.fileProviders.IgrsResourceManager;
import com.beltenor.base.services.lantransfer.IgrsBaseLanService;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.wan.AccountAccessManager;
import com.beltenor.base.wan.assets.AssetRoster;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.UserDeviceEntity;
import com.beltenor.base.wan.binds.BindDevicesInfoBean;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 1,IQ 拦截分发处理 2,因为需要对某个准则的IQ 进行拦截处理，扩展了一个IQ
 */
public class LayerIQPacketHandlerManager extends BaseModule {

	/**
	 * Maps each filter to its handler. It is filled once by `registerInterceptors` and then only
	 * read. Several filters share one interceptor instance. Lookup goes by iteration, not by key,
	 * so the filter's equality decides only whether a later `put` replaces an earlier entry.
	 */
	private Map<IQImplFilter, PacketIQInterceptor> interceptors = new HashMap<IQImplFilter, PacketIQInterceptor>();
	/**
	 * The "setting_infos" private preferences. They hold stored credentials, server settings, the
	 * share directory and the device ID that several handlers read or write.
	 */
	private SharedPreferences mPreferences;
	private TaskEngine taskEngine = TaskEngine.getInstance();
	private ProviderRemoteService providerRemoteService;
	private ControlVarriableManger controlVarriableManger;
	private IgrsBaseLanService lanService;
	private AccountAccessManager accountAccessManager = AccountAccessManager
			.getInstance();
	/**
	 * Target for replies from the password and rename handlers. It is assigned in `start`, so no
	 * interception may happen before `start` has run.
	 */
	private Handler xmppResults;

	public LayerIQPacketHandlerManager(String moduleName) {
		super(moduleName);
	}

	/**
	 * Keeps the service reference and opens preferences only. Collaborators that the service
	 * exposes are fetched later in `start`, after the service has had a chance to build them.
	 */
	@Override
	public void initialize(ProviderRemoteService providerRemoteService) {
		super.initialize(providerRemoteService);
		this.providerRemoteService = providerRemoteService;
		mPreferences = providerRemoteService.getSharedPreferences(
				"setting_infos",
				Context.MODE_PRIVATE);
	}

	/**
	 * Pulls the shared control flags, the results handler and the LAN service before registering
	 * handlers. The anonymous handlers read these fields on each call, so the fields must be set
	 * before the first packet is intercepted.
	 */
	@Override
	public void start() throws IllegalStateException {
		controlVarriableManger = providerRemoteService
				.getControlVarriableManger();
		xmppResults = providerRemoteService.getXMPPResultsHandler();
		lanService = providerRemoteService.getIgrsBaseLanService();
		registerInterceptors();
	}

	private void registerInterceptors() {
		IQImplFilter updatePasswordFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/update_user_password");
		IQImplFilter refreshJmdnsFilter = new IQImplFilter("query",
				"http://www.igrs.org/rereshJmdnsPacket");
		IQImplFilter localAddressFilter = new IQImplFilter("query",
				"http://www.igrs.org/relocalAddress");
		IQImplFilter renameFilter = new IQImplFilter("query",
				"http://www.igrs.org/lan/rename");
		IQImplFilter epgPlayRequestFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/epg-play-request");
		IQImplFilter mediaChangeFilter = new IQImplFilter("query",
				"http://www.igrs.org/lan/multiMediaChange");
		IQImplFilter lanStateFilter = new IQImplFilter("query",
				"http://www.igrs.org/lan_running_state");
		IQImplFilter tsRequestFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/ts-request");
		// Relays a request verbatim to a LAN peer. It rebuilds the packet to get the recipient,
		// packet ID and child element, then wraps the untouched original payload so the peer
		// receives exactly what arrived. The three EPG filters below share this one instance.
		PacketIQInterceptor commonInterceptor = new PacketIQInterceptor() {
			@Override
			public void interceptPacket(final IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
						iqPacket.getChildElementName(),
						iqPacket.getChildNamespace()) {
					@Override
					public String payloadToXML() {
						return iq.payload;
					}
				};

				lanService.sendExtPacketForMessage(iqPacket.getTo(),
						iqPacket.getPacketID(), topCommonPacketExtension, false);
			}
		};

		final IQImplFilter channelTotalFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/epg-channel-total-request");
		interceptors.put(channelTotalFilter, commonInterceptor);

		final IQImplFilter searchProgramFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/epg-serachProgam-request");
		interceptors.put(searchProgramFilter, commonInterceptor);

		final IQImplFilter channelVersionFilter = new IQImplFilter("query",
				"http://www.igrs.org/av/epg-channel-version-request");
		interceptors.put(channelVersionFilter, commonInterceptor);

		// Changes a cloud account password. It parses user, new and old password from the IQ and
		// asks the account manager to modify the user only if server config loads from
		// preferences. It then answers with `what` 14: `arg1` is 21 when `modifyUser` returned
		// 200, otherwise 35, which also covers a failed config load or a thrown RuntimeException.
		interceptors.put(updatePasswordFilter,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						ChangeUserPasswordBean changeUserPasswordBean = new ChangeUserPasswordBean();
						// A parse failure is only logged, so the bean keeps its default fields and
						// processing continues with them.
						try {
							// IQ 协议解析
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							changeUserPasswordBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						int result = 0;
						if (accountAccessManager
								.initServerConfig(mPreferences)) {
							// Resolves the user's full host name and keeps only the server part.
							// The first non-null host for a user is cached in the exporter's
							// `hostEntrysMap`, and an existing entry is never overwritten.
							String host = accountAccessManager
									.queryfullHostName(changeUserPasswordBean
											.getUser());
							host = StringUtils.parseServer(host);
							if (host != null
									&& !providerRemoteService
											.getComposeContainerExporterModule().hostEntrysMap
											.containsKey(changeUserPasswordBean
													.getUser())) {
								providerRemoteService
										.getComposeContainerExporterModule().hostEntrysMap
										.put(changeUserPasswordBean.getUser(),
												host);
							}
							AssetUser assetUser = new AssetUser(host);
							assetUser.setName(changeUserPasswordBean.getUser());
							assetUser.setPassword(changeUserPasswordBean
									.getPassword());
							assetUser.setOldPassword(changeUserPasswordBean
									.getOldPassword());
							try {
								result = accountAccessManager
										.modifyUser(assetUser);
							} catch (RuntimeException e) {
								e.printStackTrace();
							}
						}
						// 回复
						Message msgAck = Message.obtain(msg);
						msgAck.what = 14;
						msgAck.arg1 = 35;
						if (result == 200) {
							msgAck.arg1 = 21;
						}
						xmppResults.sendMessage(msgAck);
					}
				});

		// Triggers a JmDNS keep-alive with an empty argument. The request content is ignored.
		interceptors.put(refreshJmdnsFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				lanService.sendJmdnsKeepLivePacket("");
			}
		});

		// Parses the requested resource into a bean and hands it to the LAN service to resolve the
		// local sharing address. No reply is produced here.
		interceptors.put(localAddressFilter,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						ResouceLocalAddressUrlBean resouceLocalAddressUrlBean = new ResouceLocalAddressUrlBean();
						try {
							// IQ 协议解析
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							resouceLocalAddressUrlBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						lanService.getLocalSharingAddress(resouceLocalAddressUrlBean);
					}
				});

		// Renames the LAN service. Example: "TV01" matches 1 to 20 ASCII letters or digits, so the
		// service is renamed and `arg1` becomes 21. "Living Room" fails because of the space, so
		// nothing is renamed and `arg1` stays 35. Both cases reply with `what` 15 to the results
		// handler.
		interceptors.put(renameFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				RenameDevicesBean renameDevicesBean = new RenameDevicesBean();
				try {
					// IQ 协议解析
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					renameDevicesBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Pattern pattern = Pattern.compile("[0-9a-zA-Z]{1,20}");
				// The name is trimmed before both matching and renaming, so surrounding whitespace
				// never causes a rejection.
				Matcher matcher = pattern.matcher(renameDevicesBean.getServiceName().trim());
				Message msgAck = Message.obtain(msg);
				msgAck.what = 15;
				msgAck.arg1 = 35;
				if (matcher.matches()) {
					lanService.renameService(renameDevicesBean
							.getServiceName().trim());
					msgAck.arg1 = 21;
				}
				xmppResults.sendMessage(msgAck);
			}
		});

		interceptors.put(mediaChangeFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				String path = mPreferences.getString(
						"shareDirectory",
						"/mnt/sdcard/");

				providerRemoteService.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.parse("file://" + path)));
			}
		});

		// Starts or stops the LAN service and can also report its state. The start/stop part runs
		// only when the bean's start flag is set. The state report runs independently whenever a
		// running-state request is present, so one packet can do both.
		interceptors.put(lanStateFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				LanServiceBean lanServiceBean = new LanServiceBean();
				try {
					// IQ 协议解析
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					lanServiceBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (lanServiceBean.isStartLanService()) {
					// Action 47 starts the service only when it is neither executing nor running,
					// so a repeated start request does nothing. It resets the Wi-Fi counter to 0,
					// turns auto server login on and persists "boot_auto_completed" as true if it
					// was off, and opens the LAN flag. It then starts the service, proxy sharing
					// and the file observer, in that order.
					if (lanServiceBean.getOperterAction() == 47) {
						if (!lanService.isExecuting()
								&& !lanService.isRunning()) {
							controlVarriableManger.getSystemWifiCount().set(0);
							if (!controlVarriableManger.getAutoServerLogin().get()) {
								controlVarriableManger.getAutoServerLogin()
										.set(true);
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putBoolean(
										"boot_auto_completed",
										true);
								editor.commit();
							}
							// Uses `compareAndSet`, so the flag changes only from false to true
							// and an already open flag is left alone.
							controlVarriableManger.getLanOpenCloseDoor()
									.compareAndSet(false, true);
							providerRemoteService.getIgrsBaseLanService()
									.start();
							providerRemoteService.getIgrsBaseLanService()
									.startProxySharingDirectory();
							providerRemoteService.getFileObserverModule()
									.reStart();
						}

					} else if (lanServiceBean.getOperterAction() == 48) {
						if (lanService.isRunning() || lanService.isExecuting()) {
							controlVarriableManger.getLanOpenCloseDoor()
									.compareAndSet(true, false);
							if (controlVarriableManger.getAutoServerLogin()
									.get()) {
								controlVarriableManger.getAutoServerLogin()
										.set(false);
								SharedPreferences.Editor editor = mPreferences
										.edit();
								editor.putBoolean(
										"boot_auto_completed",
										false);
								editor.commit();
							}
							lanService.stop();
						}
					}
				}
				if (lanServiceBean.isRequestLanRunning()) {
					// Clears the start flag so the echoed bean does not read as a start command
					// when it is sent back.
					lanServiceBean.setStartLanService(false);
					int replyPreBeginLanService = 0;
					// Executing is checked first, so a service that is both executing and running
					// reports 200. Running alone gives 201, and neither gives 202.
					if (lanService.isExecuting()) {
						replyPreBeginLanService = 200;
					} else if (lanService.isRunning()) {
						replyPreBeginLanService = 201;
					} else {
						replyPreBeginLanService = 202;
					}
					lanServiceBean
							.setReplyPreBeginLanService(replyPreBeginLanService);
					IQImpl resultIQ = new IQImpl(
							lanServiceBean.getChildElement(),
							lanServiceBean.getNamespace(),
							lanServiceBean.payloadToXML());
					// The reply is injected into the local reader thread as a RESULT IQ, not sent
					// on the network. Local listeners see it as if it had arrived.
					resultIQ.setType(IQ.Type.RESULT);
					providerRemoteService.getReaderThreadWork().processPacket(
							resultIQ);
				}
			}
		});

		// Relays transport-stream requests verbatim to the LAN peer, in the same way as the shared
		// relay interceptor above.
		interceptors.put(tsRequestFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(final IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
						iqPacket.getChildElementName(),
						iqPacket.getChildNamespace()) {
					@Override
					public String payloadToXML() {
						return iq.payload;
					}
				};
				lanService.sendExtPacketForMessage(iqPacket.getTo(),
						iqPacket.getPacketID(), topCommonPacketExtension, false);
			}
		});

		IQImplFilter userRequestFilter = new IQImplFilter("query",
				"http://www.igrs.org/user/user_request");
		// Answers a request for the connected user's identity and cloud token. It echoes the
		// parsed request in a cloned bean and, when an XMPP connection is live, fills in the local
		// part of the connection's user JID and a token from a cloud login with the stored
		// credentials.
		interceptors.put(userRequestFilter,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						CurrentConnectUserInfoBean currentConnectUserInfoBean = new CurrentConnectUserInfoBean();
						try {
							// IQ 协议解析
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							factory.setNamespaceAware(true);
							XmlPullParser xpp = factory.newPullParser();
							xpp.setInput(new StringReader(iqPacket.toXML()));
							currentConnectUserInfoBean.fromXML(xpp);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						String factoryCode = currentConnectUserInfoBean
								.getFacotryCode();
						CurrentConnectUserInfoBean regUserBackBean = null;
						try {
							// Cloning keeps the parsed request fields in the reply. If cloning
							// fails, an empty bean is used instead, so the reply then carries no
							// echoed fields.
							regUserBackBean = currentConnectUserInfoBean.clone();
						} catch (CloneNotSupportedException e1) {
							e1.printStackTrace();
							regUserBackBean = new CurrentConnectUserInfoBean();
						}
						XMPPConnection xmppConnection = providerRemoteService
								.getXmppWriteWorker().getXMPPConnection();
						if (xmppConnection != null
								&& xmppConnection.isConnected()) {
							regUserBackBean.setUserName(StringUtils
									.parseName(xmppConnection.getUser()));
							String userName = mPreferences.getString(
									"pref_igrs_user", "").trim();
							String password = mPreferences.getString(
									"pref_igrs_password", "");
							LenAccessCloudManager lenAccessCloudManager = new LenAccessCloudManager();

							String token = "";
							// The token is the "token" field of the JSON login response. If the
							// network call fails, the token stays empty. If the response is not
							// valid JSON, the token keeps the raw response text, because the
							// assignment happened before parsing.
							try {
								token = lenAccessCloudManager.loginCloud(
										userName, password);
								JSONObject jSONObject = new JSONObject(token);
								token = jSONObject.getString("token");
							} catch (NetworkErrorException e) {
								e.printStackTrace();
							} catch (JSONException je) {
								je.printStackTrace();
							}

							regUserBackBean.setToken(token);

						}
						IQImpl resultIQ = new IQImpl(
								regUserBackBean.getChildElement(),
								regUserBackBean.getNamespace(),
								regUserBackBean.payloadToXML());
						// Copying the request's sender onto the reply lets local listeners match
						// it to the requester. Without a connection, the reply carries only the
						// echoed fields.
						resultIQ.setFrom(iqPacket.getFrom());
						resultIQ.setType(IQ.Type.RESULT);
						providerRemoteService.getReaderThreadWork()
								.processPacket(resultIQ);
					}
				});

		final IQImplFilter bindDevicesFilter = new IQImplFilter(
				"query", "http://www.igrs.org/device/request_reply");
		// Lists the devices known to the XMPP roster. For each device entity with roster data it
		// builds a `DeviceInfo` entry and adds it to the reply bean, skipping offline devices when
		// the request asks for online ones only.
		interceptors.put(bindDevicesFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				BindDevicesInfoBean bindDevicesInfoBean = new BindDevicesInfoBean();

				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					bindDevicesInfoBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Collection<? extends UserDeviceEntity> deviceList = providerRemoteService
						.getXmppWriteWorker().assetsEntityManager
						.getDeviceOrUserList(AssetRoster.EntityType.device);
				if (!deviceList.isEmpty()) {
					Iterator<? extends UserDeviceEntity> iterator = deviceList
							.iterator();
					while (iterator.hasNext()) {
						UserDeviceEntity userDeviceEntity = iterator.next();
						DeviceInfo info = new DeviceInfo();
						// The entity name serves as both display name and device ID.
						info.name = userDeviceEntity.getName();
						info.deviceid = userDeviceEntity.getName();
						ContentValues contentValues = providerRemoteService
								.getXmppWriteWorker().assetsEntityManager
								.getRosterEntrys(userDeviceEntity.toJid());
						// Devices without a roster entry are left out of the list entirely.
						if (contentValues != null) {
							String deviceType = contentValues
									.getAsString("deviceType");
							if (deviceType != null) {
								// Maps the stored "deviceType" string to the enum. A missing value
								// or a name that `valueOf` rejects both fall back to tv.
								try {
									info.type = IgrsType.DeviceType
											.valueOf(contentValues
													.getAsString("deviceType"));
								} catch (Exception e) {
									info.type = IgrsType.DeviceType.tv;
								}
							} else {
								info.type = IgrsType.DeviceType.tv;
							}
							boolean online = contentValues
									.getAsBoolean("onOffline");
							if (online) {
								info.status = IgrsType.DeviceStatus.online;
							} else {
								info.status = IgrsType.DeviceStatus.offline;
							}
							if (bindDevicesInfoBean.isRequestOnlyOnLine()) {
								if (online) {
									bindDevicesInfoBean.getResourceList().add(
											info);
								}
							} else {
								bindDevicesInfoBean.getResourceList()
										.add(info);
							}
						}
					}
				}
				// 回复
				IQImpl resultIQ = new IQImpl(
						bindDevicesInfoBean.getChildElement(),
						bindDevicesInfoBean.getNamespace(),
						bindDevicesInfoBean.payloadToXML());
				// The reply reuses the request's packet ID so the waiting side can pair answer and
				// request.
				resultIQ.setPacketID(iqPacket.getPacketID());
				resultIQ.setType(IQ.Type.RESULT);
				providerRemoteService.getReaderThreadWork().processPacket(
						resultIQ);
			}
		});
		final IQImplFilter packetFilter_License_Check = new IQImplFilter(
				"query", "http://www.igrs.org/license_check");
		// Reports whether the device counts as licensed. This is true when the stored "deviceID"
		// has more than one character; for example "A" or an empty string leaves the bean's
		// default. The reply reuses the request's packet ID.
		interceptors.put(packetFilter_License_Check, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				LiceneCheckTimerBean liceneCheckTimerBean = new LiceneCheckTimerBean();
				String deviceID = mPreferences.getString(
						"deviceID", "");

				if (deviceID != null && deviceID.length() > 1) {
					liceneCheckTimerBean.setLegitimate(true);
				}
				// 回复
				IQImpl tokentBean = new IQImpl(
						liceneCheckTimerBean.getChildElement(),
						liceneCheckTimerBean.getNamespace(),
						liceneCheckTimerBean.payloadToXML());
				tokentBean.setPacketID(iq.packetID);
				tokentBean.setType(IQ.Type.RESULT);
				providerRemoteService.getReaderThreadWork().processPacket(
						tokentBean);
			}
		});
		final IQImplFilter connectingHostFilter = new IQImplFilter(
				"query",
				"http://www.igrs.org/spec2.0/lan_service_connectDVC_request");
		// Refreshes the host the LAN service is connected to, but only while the service is
		// running. Otherwise the request is dropped.
		interceptors.put(connectingHostFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IgrsBaseLanService igrsBaseLanService = providerRemoteService
						.getIgrsBaseLanService();
				if (igrsBaseLanService.isRunning()) {
					igrsBaseLanService.refreshDeviceConnectingHost();
				}
			}
		});

		final IQImplFilter notifyOfflineFilter = new IQImplFilter(
				"query",
				"http://www.igrs.org/lan_notify_offline");
		// Forwards the offline notice to the LAN peer, then disconnects that peer one second
		// later. The delay gives the notice time to go out before the link is closed.
		interceptors.put(notifyOfflineFilter,
				new PacketIQInterceptor() {
					@Override
					public void interceptPacket(IgrsBaseQuery iq, Message msg) {
						IQImpl iqPacket = new IQImpl(iq.payload);
						iqPacket.fromXMPPIQ(iq);
						DefaultExt defaultExt = new DefaultExt(
								iqPacket.getChildElementName(),
								iqPacket.getChildNamespace(), iq.payload);
						lanService
								.sendExtPacketForMessage(iqPacket.getTo(),
										iqPacket.getPacketID(), defaultExt,
										false);
						taskEngine.schedule(new Runnable() {
							// Captures the recipient when the task is created, so the delayed
							// disconnect targets the peer that was notified.
							private String serviceName = iqPacket.getTo();

							@Override
							public void run() {
								lanService.autoDisConnect(serviceName);
							}
						}, 1000);
					}
				});

		// Turns a shared-resource path into a URL. For example, an input "movies/a.mp4" becomes
		// "/outer/movies/a.mp4", which the resource manager maps to a URL. The file type is then
		// derived from that URL's name, not from the original input.
		PacketIQInterceptor localResourceInterceptor = new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				LocalResourceTransformBean localResourceTransformBean = new LocalResourceTransformBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					localResourceTransformBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String setupCompleteAddress = "/outer/"
						+ localResourceTransformBean.inputStrOrAddress;
				localResourceTransformBean.inputStrOrAddress = IgrsResourceManager
						.getInstance().getUrlBySharePath(
								setupCompleteAddress);
				localResourceTransformBean.fileType = IgrsTypeHelper
						.getFileTypeByName(localResourceTransformBean.inputStrOrAddress);
				IQImpl resultIQ = new IQImpl(
						localResourceTransformBean.getChildElement(),
						localResourceTransformBean.getNamespace(),
						localResourceTransformBean.payloadToXML());
				resultIQ.setPacketID(iq.packetID);
				resultIQ.setType(IQ.Type.RESULT);
				providerRemoteService.getReaderThreadWork().processPacket(
						resultIQ);
			}
		};

		// The local-resource handler is bound under this transfer namespace only.
		IQImplFilter resourceTransferFilter = new IQImplFilter(
				"query", "http://www.igrs.org/spec2.0/resource_lan_tranfer");
		interceptors.put(resourceTransferFilter,
				localResourceInterceptor);

		final IQImplFilter registerFilter = new IQImplFilter("query",
				"http://www.igrs.org/user/register");
		// Registers a cloud account and always answers the caller's Messenger with `what` 60.
		// `arg1` is the code `register` returns, 2002 if any exception is thrown, or 2018 when the
		// user name or password is empty. If the request carries no Messenger, no answer is sent.
		interceptors.put(registerFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				UserWanRegBean userWanRegBean = new UserWanRegBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					userWanRegBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Messenger result = msg.getData().getParcelable("MSN_ACK");

				Message msgReply = new Message();
				msgReply.what = 60;
				if (CommonModelUtil.hasLength(userWanRegBean.userName)
						&& CommonModelUtil.hasLength(userWanRegBean.password)) {
					try {// httpServer httpPort httpsPort
						// Server host and ports come from preferences, with the defaults shown in
						// the code, so a changed setting takes effect on the next registration.
						accountAccessManager.initServerConfig(
								mPreferences.getString(
										"httpServer",
										"portal.cloud.example"),
								mPreferences.getInt(
										"httpPort", 8080),
								mPreferences.getInt(
										"httpsPort", 8843));

						AssetUser assetUser = new AssetUser(
								mPreferences.getString(
										"pref_host",
										"cloud.example"));
						assetUser.setName(userWanRegBean.userName);
						assetUser.setPassword(userWanRegBean.password);
						msgReply.arg1 = accountAccessManager
								.register(assetUser);
					} catch (Exception e) {
						msgReply.arg1 = 2002;
						e.printStackTrace();
					} finally {
						if (result != null) {
							try {
								result.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					if (result != null) {
						try {
							msgReply.arg1 = 2018;
							result.send(msgReply);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});

		final IQImplFilter loginFilter = new IQImplFilter("query",
				"http://www.igrs.org/user/want_login");
		// Logs the user in or out through the exporter's AIDL stub and passes the caller's
		// Messenger along, so the stub sends the outcome. This handler replies itself only on
		// validation failures, with `what` 10.
		interceptors.put(loginFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				UserWanLoginBean userWanLoginBean = new UserWanLoginBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					userWanLoginBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				Messenger acknowledgement = msg.getData().getParcelable(
						"MSN_ACK");
				// A false login flag means disconnect. The stub handles it and the request's
				// credentials are ignored.
				if (!userWanLoginBean.isLoginOrDisconnect) {
					IProviderExporterService.Stub stub = (IProviderExporterService.Stub) providerRemoteService
							.getComposeContainerExporterModule().onBind(null);
					try {
						stub.disconnect(acknowledgement);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					return;
				}
				Message msgReply = new Message();
				msgReply.what = 10;
				if (CommonModelUtil.hasLength(userWanLoginBean.userName)
						&& CommonModelUtil
								.hasLength(userWanLoginBean.userPassword)) {
					// User names must be 6 to 18 characters: a lowercase letter, then 4 to 16 of
					// lowercase letters, digits or underscores, then a lowercase letter or digit.
					// "alice_01" passes, while "Bob" fails and is answered with 2019.
					Pattern pattern = Pattern
							.compile("^[a-z][a-z0-9_]{4,16}[a-z0-9]$");
					Matcher matcher = pattern.matcher(userWanLoginBean.userName);
					if (!matcher.matches()) {
						if (acknowledgement != null) {
							try {
								msgReply.arg1 = 2019;
								acknowledgement.send(msgReply);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
						return;
					}
					XMPPConnection xmppConnect = providerRemoteService
							.getXmppWriteWorker().getXMPPConnection();
					// Drops the current connection before saving the new credentials. The
					// `connect` call that follows then logs in with the stored values, so saving
					// must happen before `connect`.
					if (xmppConnect != null) {
						xmppConnect.disconnect();
					}
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putString("pref_igrs_user",
							userWanLoginBean.userName);
					editor.putString("pref_igrs_password",
							userWanLoginBean.userPassword);
					editor.commit();
					IProviderExporterService.Stub stub = (IProviderExporterService.Stub) providerRemoteService
							.getComposeContainerExporterModule().onBind(null);
					try {
						stub.connect(acknowledgement);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

					return;
				}
				// Reached only when user name or password is empty, and answered with 2018.
				if (acknowledgement != null) {
					try {
						msgReply.arg1 = 2018;
						acknowledgement.send(msgReply);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});

		final IQImplFilter commandRequestFilter = new IQImplFilter(
				"query", "http://www.igrs.org/ac/command/request");
		// Relays command requests verbatim to the LAN peer, in the same way as the shared relay
		// interceptor.
		interceptors.put(commandRequestFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
						iqPacket.getChildElementName(),
						iqPacket.getChildNamespace()) {
					@Override
					public String payloadToXML() {
						return iq.payload;
					}
				};
				lanService.sendExtPacketForMessage(iqPacket.getTo(),
						iqPacket.getPacketID(), topCommonPacketExtension, false);
			}
		});

		final IQImplFilter commandFilter = new IQImplFilter(
				"query", "http://www.igrs.org/ac/command");
		// Forwards a command to the XMPP full JID of the user named in the request's recipient. It
		// first answers the caller with an immediate status and then sends the command outcome as
		// a separate message from the async callback.
		interceptors.put(commandFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				CommandWanBaseBean commandBaseBean = new CommandWanBaseBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					commandBaseBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 回复
				IQImpl requestIQ = new IQImpl(
						commandBaseBean.getChildElement(),
						commandBaseBean.getNamespace(),
						commandBaseBean.payloadToXML());
				// The forwarded GET keeps the original packet ID.
				requestIQ.setPacketID(iq.packetID);
				requestIQ.setType(IQ.Type.GET);
				XMPPConnection xmppConnection = providerRemoteService
						.getXmppWriteWorker().getXMPPConnection();
				Bundle data = msg.getData();
				Messenger result = data.getParcelable("MSN_ACK");
				Message msgReply = new Message();
				msgReply.what = 61;
				// The immediate status defaults to 48. Every early return below overwrites it: 36
				// when there is no live connection or no roster full JID, and 24 when no host can
				// be resolved.
				msgReply.arg1 = 48;
				try {
					if (xmppConnection == null || !xmppConnection.isConnected()) {
						msgReply.arg1 = 36;
						return;
					}
					// Uses only the local part of the recipient, then looks up that user's host.
					// The cache is tried first; on a miss the server is queried, provided config
					// loads, and the answer is cached.
					String who = StringUtils.parseName(iq.to);
					String host = providerRemoteService
							.getComposeContainerExporterModule().hostEntrysMap
							.get(who);
					if (accountAccessManager.initServerConfig(mPreferences)
							&& host == null) {
						host = StringUtils
								.parseServer(accountAccessManager
										.queryfullHostName(who));
						providerRemoteService
								.getComposeContainerExporterModule().hostEntrysMap
								.put(who, host);
					}
					if (host == null) {
						msgReply.arg1 = 24;
						return;
					}
					// Builds the bare JID from user and host to read the roster entry. The
					// roster's "fullName" gives the resource-qualified address that the command is
					// sent to.
					String bareJID = CommonModelUtil.getBareJIDName(who,
							host);
					ContentValues contentValues = providerRemoteService
							.getXmppWriteWorker().assetsEntityManager
							.getRosterEntrys(bareJID);
					String fullJid = null;
					if (contentValues != null) {
						fullJid = contentValues
								.getAsString("fullName");
					}
					if (fullJid == null || fullJid.length() < 1) {
						msgReply.arg1 = 36;
						return;
					} else {
						requestIQ.setTo(fullJid);
					}
					requestIQ.setFrom(xmppConnection.getUser());
					// Sends the IQ and returns without waiting. The listener fires later with the
					// remote result code.
					AsynchFeedback asynchFeedback = new AsynchFeedback(
							xmppConnection);
					asynchFeedback.sendIQWaitForcallBack(requestIQ,
							new IgrsResultListener() {
								@Override
								public void result(int ret) {
									// msgReply (48 once sent) is gone by now: the answer goes in a message of its own
									if (result != null) {
										try {
											result.send(Message.obtain(null, 61, ret, 0));
										} catch (RemoteException e) {
											e.printStackTrace();
										}
									}
								}
							});
				} finally {
					if (result != null) {
						try {
							result.send(msgReply);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		final IQImplFilter localTransferFilter = new IQImplFilter(
				"query", "http://www.igrs.org/ac/command/request");
		// Registered with the same element and namespace as the command-request filter above, and
		// relays the payload verbatim to the LAN peer in the same way.
		interceptors.put(localTransferFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				TopCommonPacketExtension topCommonPacketExtension = new TopCommonPacketExtension(
						iqPacket.getChildElementName(),
						iqPacket.getChildNamespace()) {
					@Override
					public String payloadToXML() {
						return iq.payload;
					}
				};
				lanService.sendExtPacketForMessage(iqPacket.getTo(),
						iqPacket.getPacketID(), topCommonPacketExtension, false);
			}
		});

		final IQImplFilter localInfoFilter = new IQImplFilter("query",
				"http://www.igrs.org/local/info");
		// Reports the locally stored login state. It overwrites the parsed bean with the saved
		// user name, password and verify code, and sets the login flag from whether the XMPP
		// connection is live. The RESULT IQ carries the request's sender.
		interceptors.put(localInfoFilter, new PacketIQInterceptor() {
			@Override
			public void interceptPacket(IgrsBaseQuery iq, Message msg) {
				IQImpl iqPacket = new IQImpl(iq.payload);
				iqPacket.fromXMPPIQ(iq);
				LoginUserBean loginUserBean = new LoginUserBean();
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xpp = factory.newPullParser();
					xpp.setInput(new StringReader(iqPacket.toXML()));
					loginUserBean.fromXML(xpp);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				String userName = mPreferences.getString(
						"pref_igrs_user", "");
				String password = mPreferences.getString(
						"pref_igrs_password", "");
				String verifyCode = mPreferences.getString(
						"verifyCode", "");
				loginUserBean.setUsername(userName);
				loginUserBean.setPassword(password);
				loginUserBean.setVerifycode(verifyCode);
				XMPPConnection xmppConnection = providerRemoteService
						.getXmppWriteWorker().getXMPPConnection();
				loginUserBean.setLoginOrDisconnect(xmppConnection != null
						&& xmppConnection.isConnected());
				IQImpl resultIQ = new IQImpl(
						loginUserBean.getChildElement(),
						loginUserBean.getNamespace(),
						loginUserBean.payloadToXML());
				resultIQ.setFrom(iqPacket.getFrom());
				resultIQ.setType(IQ.Type.RESULT);
				providerRemoteService.getReaderThreadWork().processPacket(
						resultIQ);
			}
		});

	}

	/**
	 * Returns true only when a registered filter accepted and handled the request, so the caller
	 * knows whether to continue with normal processing. A token equal to "1", compared without
	 * regard to case, bypasses interception entirely and yields false.
	 */
	public boolean processRequestByFollower(IgrsBaseQuery iq, Message msg) {
		boolean processed = false;
		if (!"1".equalsIgnoreCase(iq.token)) {
			IQImpl iqPacket = new IQImpl(iq.payload);
			iqPacket.fromXMPPIQ(iq);
			// Filters are tried in HashMap iteration order, and the first one that accepts wins
			// because of the `break`. If two filters accept the same packet, which handler runs is
			// not fixed by insertion order.
			for (IQImplFilter filter : interceptors.keySet()) {
				if (filter != null && filter.accept(iqPacket)) {
					// The handler runs on the calling thread. Any exception it throws propagates
					// to the caller, and in that case `processed` is never set.
					interceptors.get(filter).interceptPacket(iq, msg);
					processed = true;
					break;
				}
			}
		}
		return processed;
	}
}
