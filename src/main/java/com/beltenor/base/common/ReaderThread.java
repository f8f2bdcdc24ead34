/*
 * Receives Smack packets and handles them one at a time, in arrival order, on a daemon
 * HandlerThread named exeReader. processPacket, the PacketListener entry point, only queues each
 * packet to mHandler. runMessage then dispatches by packet kind: normal messages may bind a device
 * or go to message callbacks, chat and groupchat messages are stored through the content resolver,
 * pings are answered, IQImpl queries go to IQ callbacks, and subscription presences are accepted,
 * forwarded or reported. The ConnectionListener methods tell remote connection callbacks about
 * state changes and, on loss, release the Wi-Fi lock and clear the write worker's connection and
 * asset cache. initialize must run before start, because start reads the service's modules.
 */
package com.beltenor.base.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.beltenor.base.ComposeContainerExporterModule;
import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.packet.PingIQ;
import com.beltenor.base.android.util.IgrsType;
import com.beltenor.base.appcallbacks.IConnectionCallback;
import com.beltenor.base.appcallbacks.IgrsBaseIgrsQueryCallback;
import com.beltenor.base.appcallbacks.IgrsBaseMessageCallback;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.pakects.extensions.AutoBindReplyPacketExtentsion;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.protocol.IgrsBaseIdentFilter;
import com.beltenor.base.providers.roster.SubFriendRelationship;
import com.beltenor.base.providers.roster.SubFriendRelationshipImpl;
import com.beltenor.base.util.CommonModelUtil;
import com.beltenor.base.util.ConstPart;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.assets.DeviceAsset;

import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

public class ReaderThread extends BaseModule implements PacketListener, ConnectionListener {
	private static String TAG = ReaderThread.class.getSimpleName();
	/**
	 * Assigned on the exeReader thread inside onLooperPrepared, so it is still null for a moment
	 * after start; processPacket drops packets while it is null.
	 */
	public Handler mHandler;
	private HandlerThread handlerThread;
	/**
	 * Set in start to the exporter module's own list object, so callbacks registered through that
	 * module are the ones broadcast to here.
	 */
	private RemoteCallbackList<IConnectionCallback> mConnectionCallbacks;
	private ProviderRemoteService providerRemoteService;
	private ControlVarriableManger controlVarriableManger;
	private ComposeContainerExporterModule composeContainerExporterModule;
	/**
	 * Private "setting_infos" preferences; read for the stored device type and passed to
	 * initServerConfig during auto-bind handling.
	 */
	private SharedPreferences mPreferences;
	private FilteredCallbackList<IgrsBaseMessageCallback> mMsgCallbacks;
	private FilteredCallbackList<IgrsBaseIgrsQueryCallback> mIQCallbacks;

	public ReaderThread(String moduleName){
		super(moduleName);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void initialize(ProviderRemoteService server) {
		super.initialize(server);
		this.providerRemoteService = server;
		// Only stores the service and preferences; callback lists and managers are fetched later
		// in start.
		this.mPreferences = providerRemoteService.getSharedPreferences("setting_infos", Context.MODE_PRIVATE);

	}

	@Override
	public void start() throws IllegalStateException {
		this.mMsgCallbacks = providerRemoteService.getComposeContainerExporterModule().mMsgCallbacks;
		this.mIQCallbacks = providerRemoteService.getComposeContainerExporterModule().mIQCallbacks;
		this.mConnectionCallbacks =providerRemoteService.getComposeContainerExporterModule().mConnectionCallbacks;
		this.composeContainerExporterModule =providerRemoteService.getComposeContainerExporterModule();
		this.controlVarriableManger = providerRemoteService.getControlVarriableManger();
		 // The Handler is created in onLooperPrepared because the thread's looper exists only once
		 // the thread is running.
		 handlerThread = new HandlerThread("exeReader") {
			public void onLooperPrepared() {
				mHandler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message message) {
						runMessage(message);
					}
				};
			}
		};
		// A daemon thread does not by itself keep the process alive.
		handlerThread.setDaemon(true);
		handlerThread.start();		
	}

	/**
	 * False before start has created the thread, otherwise whether that thread has started and not
	 * yet ended.
	 */
	public boolean isCheckRunning() {
		if (handlerThread != null) {
			return handlerThread.isAlive();
		} else {
			return false;
		}

	}

	/**
	 * Held around the IQImpl broadcast in runMessage.
	 */
	private ReentrantLock reentrantLockAction = new ReentrantLock();
	private void runMessage(Message msg) {
		// msg.obj is always a Packet here, because processPacket is the only place shown that
		// fills it.
		Packet rPacket = (Packet) msg.obj;
				if (rPacket instanceof org.jivesoftware.smack.packet.Message) {
					org.jivesoftware.smack.packet.Message rMessage = (org.jivesoftware.smack.packet.Message) rPacket;
					if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal)) {
						IgrsBaseMessage xMsg = new IgrsBaseMessage(rMessage.getFrom(), rMessage.getTo(),rMessage.getBody(),rMessage.getType().ordinal());					

						// An autobind reply makes the sender known as a device: its server domain
						// is resolved, and the device is bound through the write worker's assets
						// manager.
						AutoBindReplyPacketExtentsion autoBindReply = (AutoBindReplyPacketExtentsion)rMessage.getExtension("query", "http://www.igrs.org/ac/autobind");
						if(autoBindReply!=null){
							String deviceServer = StringUtils.parseServer(rMessage.getFrom());
							// With no server part in the sender, the domain is looked up in
							// hostEntrysMap by device id. Only when initServerConfig succeeds and
							// the map has no entry is it queried from the account manager and
							// cached, so later replies for the same device skip the query.
							if(deviceServer==null){
								deviceServer =composeContainerExporterModule.hostEntrysMap.get(autoBindReply.getDeivceId());
								if(composeContainerExporterModule.accountAccessManager.initServerConfig(mPreferences)){
									if(deviceServer==null){
										deviceServer = StringUtils.parseServer(composeContainerExporterModule.accountAccessManager.queryfullHostName(autoBindReply.getDeivceId()));
										composeContainerExporterModule.hostEntrysMap.put(autoBindReply.getDeivceId(),deviceServer);
									}
								}
							}
							// deviceServer can still be null here when initServerConfig returns
							// false and the map had no entry.
							DeviceAsset dv = new DeviceAsset(deviceServer);
							dv.setPacketID(rMessage.getPacketID());
							dv.setVerifyCode(autoBindReply.getVerifyCode());
							// The name prefers the node part of the sender; with no sender the
							// device id is used instead.
							if(rMessage.getFrom()!=null){
								dv.setName(StringUtils.parseName(rMessage.getFrom()));
							}else{
								dv.setName(autoBindReply.getDeivceId());
							}
							providerRemoteService.getXmppWriteWorker().assetsEntityManager.bindFronterDevice(dv,null);
						}
						
						// An ident extension routes the message to callbacks whose registered
						// filters contain an IgrsBaseIdentFilter equal to one built from this
						// element and namespace.
						TopCommonPacketExtension identExt =(TopCommonPacketExtension)rMessage.getExtension("x","mxa:ident");
						if(identExt!=null){
							xMsg.setPayload(identExt.payloadToXML());
							
							String namespaceMsg = identExt.getNamespace();
							String element = identExt.getElementName();
							boolean notified = false;
							 // beginBroadcast is called on the module's list, which is the same
							 // object as mMsgCallbacks, so getBroadcastItem and finishBroadcast
							 // pair with it. The loop counts down from the item count to zero.
							 for (int i = providerRemoteService.getComposeContainerExporterModule().mMsgCallbacks.beginBroadcast(); i > 0;) {
							          i--;
							          // A failure in one callback, remote or local, is swallowed
							          // so the remaining callbacks still receive the message.
							          try {
							              IgrsBaseMessageCallback imc = mMsgCallbacks.getBroadcastItem(i);
										if (mMsgCallbacks.getFilters(imc).contains(new IgrsBaseIdentFilter(element,namespaceMsg))) {
											imc.processMessage(xMsg);
											notified=true;
										}
							          } catch (RemoteException e) { 
							          }catch(Exception e){
							          }
							 }
							 mMsgCallbacks.finishBroadcast();
							 if(!notified){//没有监听回调，则直接响应回复失败
									sendXMPPErrorMessage(rMessage.getFrom(), XMPPError.Condition.feature_not_implemented,
											"No service available for this kind of request.");
							 }
							 // Returning here skips the rest of runMessage. A normal message with
							 // neither extension gets no reply at all.
							 return;
						}

					}else if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat)) {
						// Chat messages are stored as unread, received rows; date_sent holds the
						// local arrival time, not a time taken from the packet.
						ContentValues values = new ContentValues();
						Long now = Long.valueOf(System.currentTimeMillis());
						values.put("sender", rMessage.getFrom());
						values.put("recipient", rMessage.getTo());
						if (rMessage.getSubject() != null)
							values.put("subject", rMessage.getSubject());
						if (rMessage.getBody() != null) {
							values.put("body", rMessage.getBody());
						}
						values.put("date_sent", now);
						values.put("read", 0);
						values.put("type", "chat");
						values.put("status", "received");
						providerRemoteService.getContentResolver().insert(ConstPart.MessageItems.CONTENT_URI, values);
							
						}else if (rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.groupchat)) {
							// Builds the same row as for chat, with type groupchat.
							ContentValues values = new ContentValues();
							Long now = Long.valueOf(System.currentTimeMillis());
							values.put("sender", rMessage.getFrom());
							values.put("recipient", rMessage.getTo());
							if (rMessage.getSubject() != null)
								values.put("subject", rMessage.getSubject());
							if (rMessage.getBody() != null) {
								values.put("body", rMessage.getBody());
							}
							values.put("date_sent", now);
							values.put("read", 0);
							values.put("type", "groupchat");
							values.put("status", "received");
							providerRemoteService.getContentResolver().insert(ConstPart.MessageItems.CONTENT_URI, values);
						
					}else if (!rMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.error)) {
						Log.i(TAG,"message type=? -->"+ rMessage.getType().toString());
						sendXMPPErrorMessage(rMessage.getFrom(), XMPPError.Condition.feature_not_implemented,
								"No service available for this kind of request.");
					}

				}else if (rPacket instanceof IQ) {
					Log.i(TAG,"packet instance of IQImpl" + rPacket.toXML());
					
					// A ping gets a RESULT with the same packet id and swapped addresses; the
					// reply is dropped if the connection is absent or not connected.
					if(rPacket instanceof PingIQ){//Ping消息
						PingIQ responsePing = new PingIQ();
						responsePing.setFrom(rPacket.getTo());
						responsePing.setTo(rPacket.getFrom());
						responsePing.setType(IQ.Type.RESULT);
						responsePing.setPacketID(rPacket.getPacketID());
						responsePing.setError(rPacket.getError());
						if(providerRemoteService.getXmppWriteWorker().getXMPPConnection()!=null&&providerRemoteService.getXmppWriteWorker().getXMPPConnection().isConnected()){
							providerRemoteService.getXmppWriteWorker().getXMPPConnection().sendPacket(responsePing);
						}
					}else if (rPacket instanceof IQImpl){
						try {
							reentrantLockAction.lock();
							// Via IQ callback method, notify its listeners
							IgrsBaseQuery parcelable = ((IQImpl) rPacket).toXMPPIQ();
							for (int i = mIQCallbacks.beginBroadcast(); i > 0;) {
								i--;
								try {
									IgrsBaseIgrsQueryCallback imc = mIQCallbacks.getBroadcastItem(i);
									for (PacketFilter f : mIQCallbacks.getFilters(imc)){
										if (f.accept(rPacket)) {
											imc.processIgrsQuery(parcelable);
										}
									}
								} catch (RemoteException e) {
									CommonModelUtil.printlnExceptionWithNeed(e, null);
								}catch(Exception e)
								{
								}
							}
						}finally{
							reentrantLockAction.unlock();
							// finishBroadcast must pair with every beginBroadcast, since
							// RemoteCallbackList refuses a new beginBroadcast until the previous
							// one is finished.
							mIQCallbacks.finishBroadcast();
						}
					}

				}else if (rPacket instanceof Presence) {
					Presence rPresence = (Presence) rPacket;
					if (rPresence.getType() == Presence.Type.subscribe) {
                        //支持中控 tv
                        IgrsType.DeviceType deviceType = IgrsType.DeviceType.getTypeByValue(this.mPreferences.getInt("deviceType", 2));
                        // from a contact whom the user has asked already: the answer to that request
                        XMPPConnection mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
                        RosterEntry asked = mConn == null ? null : mConn.getRoster()
                                .getEntry(StringUtils.parseBareAddress(rPresence.getFrom()));
                        // True when the sender's bare address is already in the roster with
                        // subscription to or both, or with a pending request, meaning this
                        // presence answers a request made from this side.
                        boolean answer = asked != null && (asked.getType() == RosterPacket.ItemType.to
                                || asked.getType() == RosterPacket.ItemType.both
                                || asked.getStatus() == RosterPacket.ItemStatus.SUBSCRIPTION_PENDING);
                        // Tv devices, and answers to our own requests, are accepted at once with
                        // subscribed, reusing the incoming packet id.
                        if(deviceType==IgrsType.DeviceType.tv || answer){
							Presence subscribed = new Presence(Presence.Type.subscribed);
							subscribed.setTo(rPresence.getFrom());
							subscribed.setPacketID(rPresence.getPacketID());
							if (mConn != null && mConn.isConnected()) {
								mConn.sendPacket(subscribed);
							}
						}else{
                            {
                                // Sender and status are XML-escaped because they are spliced
                                // straight into the query body below.
                                String partner = StringUtils.escapeForXML(rPresence.getFrom());
                                String status = StringUtils.escapeForXML(rPresence.getStatus());
                            // The request is wrapped as a synthetic IQImpl RESULT so the same IQ
                            // callback filters that handle real queries can claim it.
                            IQImpl iq = new IQImpl("subscribe", "http://www.igrs.org/spec2.0/basic#SUBSRIBE",
                                    "<parter>" +partner + "</parter>"
                                            + "<status>" + status + "</status>") {
                            };
                            iq.setPacketID(rPresence.getPacketID());
                            iq.setType(IQ.Type.RESULT);
                            iq.setFrom(rPresence.getFrom());
                            IgrsBaseQuery parcelable = iq.toXMPPIQ();
                            // Set only when some filter accepted the wrapped request and its
                            // callback was called.
                            boolean notified = false;
                            IgrsBaseIgrsQueryCallback imc;
                            for(int i = mIQCallbacks.beginBroadcast(); i > 0;){
                                i--;
                                try{
                                    imc = mIQCallbacks.getBroadcastItem(i);
									for (PacketFilter f : mIQCallbacks.getFilters(imc)){
										if (f.accept(iq)) {
											 imc.processIgrsQuery(parcelable);
											 notified= true;
										}
									}
                                }catch(RemoteException re){
                                    CommonModelUtil.printlnExceptionWithNeed(re, null);
                                }catch(Exception e){
                                }
                            }
                                mIQCallbacks.finishBroadcast();
                                // nobody handled the request: notify about the subscription instead
                                if(!notified){
                                 SubFriendRelationship subFriendRelationship = new SubFriendRelationshipImpl();
                                 subFriendRelationship.notifyAddSubscribeMsg(providerRemoteService,rPresence);
                                }
                            }
						}


                    } else if (rPresence.getType() == Presence.Type.unsubscribe) {
						
						// The mode is fixed to manual just above, so every unsubscribe is answered
						// with unsubscribed whenever the connection is up.
						Roster.SubscriptionMode subscriptionMode = Roster.SubscriptionMode.manual;
						if (subscriptionMode == Roster.SubscriptionMode.manual) {
										Presence p = new Presence(Presence.Type.unsubscribed);
										p.setTo(rPresence.getFrom());
										XMPPConnection mConn = this.providerRemoteService.getXmppWriteWorker().getXMPPConnection();
										if (mConn != null && mConn.isConnected()) {
											mConn.sendPacket(p);
										}
						}
						
					}
					// Logs every presence, including the ones already handled above.
					Log.i(TAG,"received presence" + rPresence.toXML());
				}else {
					Log.e(TAG,"Packet unknown. XML: " + rPacket.toXML());
					// Unknown packets are only logged, with their error when one is present.
					if (rPacket.getError() != null) {
						Log.e(TAG,"ERROR Message: " + rPacket.getError());
					}
				}
		
	}

	/**
	 * Returns at once to Smack's listener thread and leaves all handling to the exeReader thread.
	 */
	public void processPacket(Packet packet) {
		Message msg = new Message();
		msg.obj = packet;
		if(mHandler!=null){
			mHandler.sendMessage(msg);
		}
	}
	
	public void connectionClosed() {
		this.controlVarriableManger.keepOrReleaseWifiLock(false);
		// Listeners are told before the connection is emptied, but with false passed they always
		// receive false either way.
		this.notifyConnectionListeners(false);
		this.providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();
		this.controlVarriableManger.keepOrReleaseWifiLock(false);
		// Clears the assets manager's cache once the connection is gone.
		providerRemoteService.getXmppWriteWorker().assetsEntityManager.destroyCache();
	}
	
	public void connectionClosedOnError(Exception e) {
		this.controlVarriableManger.keepOrReleaseWifiLock(false);
		this.notifyConnectionListeners(false);
		this.providerRemoteService .getXmppWriteWorker().emptyXMPPConnection();
		providerRemoteService.getXmppWriteWorker().assetsEntityManager.destroyCache();
	}
	
	/**
	 * Only listeners are told; the connection, Wi-Fi lock and asset cache stay as they are while
	 * reconnection runs.
	 */
	public void reconnectingIn(int i) {
		this.notifyConnectionListeners(false);
	}
	
	public void reconnectionFailed(Exception e) {
		this.controlVarriableManger.keepOrReleaseWifiLock(false);
		this.notifyConnectionListeners(false);
		this.providerRemoteService.getXmppWriteWorker().emptyXMPPConnection();
		providerRemoteService.getXmppWriteWorker().assetsEntityManager.destroyCache();
	}
	
	public void reconnectionSuccessful() {
		// Listeners get true only if the write worker's connection is also present and connected
		// at this moment.
		this.notifyConnectionListeners(true);
		this.controlVarriableManger.keepOrReleaseWifiLock(true);
	}
	
	/**
	 * Each callback receives connected && mConn != null && mConn.isConnected(). So false always
	 * reaches callbacks as false, and true is checked against the live connection. A
	 * RemoteException from one callback is skipped so the rest are still told.
	 */
	private void notifyConnectionListeners(boolean connected) {
		 int i = mConnectionCallbacks.beginBroadcast();
		 XMPPConnection mConn = this.providerRemoteService.getXmppWriteWorker().getXMPPConnection();
		 while (i > 0)
	     {
	       i--;
	       try
	       {
	    	   mConnectionCallbacks.getBroadcastItem(i).onConnectionChanged(connected && mConn != null && mConn.isConnected());
	       }
	       catch (RemoteException e)
	       {
	       }
	     }
	     mConnectionCallbacks.finishBroadcast();
	}
	
	/**
	 * Builds a message of type error to the given address carrying the condition and text; nothing
	 * is sent while disconnected. A null address is passed through unchanged.
	 */
	private void sendXMPPErrorMessage(String to, XMPPError.Condition condition, String errorText) {
		org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message(to, org.jivesoftware.smack.packet.Message.Type.error);
		msg.setError(new XMPPError(condition, errorText));
		XMPPConnection mConn  = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
		if (mConn != null && mConn.isConnected()) {
			mConn.sendPacket(msg);
		}
	}

	@Override
	public void reStart() {
		if (handlerThread != null) {
			handlerThread.interrupt();
			handlerThread.quit();
			handlerThread = null;
		}
		
		handlerThread = new HandlerThread("exeReader") {
			public void onLooperPrepared() {
				mHandler = new Handler(handlerThread.getLooper()) {
					@Override
					public void handleMessage(Message message) {
						runMessage(message);
					}
				};
			}
		};
		handlerThread.setDaemon(true);
		handlerThread.start();
	}
}
