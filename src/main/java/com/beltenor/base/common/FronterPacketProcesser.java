/*
 * Sends client requests out over XMPP or the LAN and reports each outcome on the XMPP results
 * handler. IQRunner and MessageRunner are Runnables built from a handler Message whose Bundle
 * carries a parcelable "PAYLOAD". Each gets the connection from the write worker, sends, and posts
 * a copy of the original Message with arg1 set to a status code. IQRunner uses 22 after sending,
 * 23 on timeout or error reply, 21 on a clean reply and 24 when the target has no roster name. The
 * lifecycle overrides only load the "setting_infos" preferences that IQRunner uses for the account
 * server address.
 */
package com.beltenor.base.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.pakects.TopCommonPacketExtension;
import com.beltenor.base.parcelable.BaseNetWorkInfoBean;
import com.beltenor.base.parcelable.IgrsBaseMessage;
import com.beltenor.base.parcelable.IgrsBaseQuery;
import com.beltenor.base.protocol.IQImpl;
import com.beltenor.base.util.ConstPart;
import com.beltenor.base.wan.AccountAccessManager;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class FronterPacketProcesser extends BaseModule {

	/**
	 * Log lines appear under ProviderRemoteService's class name, not this class.
	 */
	private static String TAG = ProviderRemoteService.class.getName();

	private ProviderRemoteService providerRemoteService;

	/**
	 * The singleton is taken in the constructor, before initialize runs.
	 */
	private AccountAccessManager accountAccessManager;

	private SharedPreferences mPreferences;

	public FronterPacketProcesser(String name) {
		super(name);
		accountAccessManager  = AccountAccessManager.getInstance();
	}

	@Override
	public void initialize(ProviderRemoteService providerRemoteService) {
		super.initialize(providerRemoteService);
		this.providerRemoteService = providerRemoteService;
		mPreferences = this.providerRemoteService.getSharedPreferences(
				"setting_infos", Context.MODE_PRIVATE);
	}

	@Override
	public void start() throws IllegalStateException {
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	public class IQRunner implements Runnable {

		/**
		 * Milliseconds that run() blocks waiting for a reply to a sent IQ.
		 */
		private long timeout = 4000L;

		private Message msg;

		public IQRunner(Message msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			Bundle data = msg.getData();
			IgrsBaseQuery iq = data.getParcelable("PAYLOAD");
			IQImpl iqPacket = new IQImpl(iq.payload);
			iqPacket.fromXMPPIQ(iq);
			// A "remote" token (any case) skips the follower handler. Otherwise the request goes
			// out over XMPP only when processRequestByFollower returns false. If it returns true,
			// nothing is posted here.
			if ("remote"
					.equalsIgnoreCase(iq.token)
					|| !providerRemoteService
								.getLayerIQPacketHandlerManager().processRequestByFollower(iq, msg)) {
				String strJid = iqPacket.getTo();
				// hostEntrysMap is keyed by the bare target; a cached host gives "target@host"
				// without any server lookup.
				String cachedHost = providerRemoteService
				.getComposeContainerExporterModule().hostEntrysMap
				.get(iqPacket.getTo());
				if (cachedHost != null) {
					strJid = strJid + "@" + cachedHost;
				} else {
					try {
						// The server settings are reloaded from preferences before each uncached
						// lookup. A failure is only printed, and the lookup still runs.
						accountAccessManager.initServerConfig(mPreferences.getString(
								"httpServer", "service.example"), mPreferences.getInt(
								"httpPort",
								8080), mPreferences.getInt(
								"httpsPort",
								8843));
					} catch (Exception e) {
						e.printStackTrace();
					}
					String host = accountAccessManager
							.queryfullHostName(strJid);
					strJid = strJid + "@" + StringUtils.parseServer(host);
				}
				// obtain copies what, arg1, arg2, target and a copy of the data Bundle; what and
				// arg1 are then overwritten.
				Message msgAck = Message.obtain(msg);
				msgAck.what = 61;
				msgAck.arg1 = 48;
				XMPPConnection mConn = providerRemoteService
						.getXmppWriteWorker().getXMPPConnection();
				// Without a connected connection, nothing is sent and no status message follows.
				if (mConn != null && mConn.isConnected()) {
					ContentValues contentValues = providerRemoteService
							.getXmppWriteWorker().assetsEntityManager
							.getRosterEntrys(strJid);
					String fullName = null;
					if (contentValues != null) {
						fullName = contentValues
								.getAsString("fullName");
					}
					// A missing or empty roster name posts status 24 and returns without sending
					// anything.
					if (fullName == null || fullName.length() < 1) {
						msgAck.arg1 = 24;
						providerRemoteService.getXMPPResultsHandler()
								.sendMessage(msgAck);
						return;
					}
					iqPacket.setTo(fullName);
					// The collector is created before sending so that a quick reply with this
					// packet ID is not missed.
					PacketCollector collector = providerRemoteService
							.getXmppWriteWorker().getXMPPConnection()
							.createPacketCollector(
									new PacketIDFilter(iqPacket.getPacketID()));
					iqPacket.setFrom(mConn.getUser());
					mConn.sendPacket(iqPacket);
					msgAck.arg1 = 22;
					providerRemoteService.getXMPPResultsHandler().sendMessage(
							msgAck);
					// A reply is only awaited when the request carries "MSN_RESULT"; otherwise the
					// 22 status is final. The request's own data is read: the handler recycles msgAck.
					if (data.getParcelable("MSN_RESULT") == null) {
						collector.cancel();
						return;
					}
					// Blocks this thread for up to timeout milliseconds; a missing reply gives
					// null.
					Packet result = collector.nextResult(timeout);
					collector.cancel();
					Message resultMsg = Message.obtain(msg);
					if (result == null) {
						resultMsg.arg1 = 23;
					} else if (result.getError() != null) {
						resultMsg.arg1 = 23;
					} else {
						Log.i(TAG, "Success IQ: " + result.toXML());
						resultMsg.arg1 = 21;
						// Only IQImpl replies replace PAYLOAD. Any other reply still reports 21
						// with the request's PAYLOAD copied by obtain.
						if (result instanceof IQImpl) {
							IQImpl resultIQ = (IQImpl) result;
							IgrsBaseQuery answer = new IgrsBaseQuery(resultIQ
									.getFrom(), resultIQ.getTo(), 2,
									resultIQ.getChildNamespace(),
									resultIQ.getChildElementName(), resultIQ
											.getChildElementXML());
							resultMsg.getData().putParcelable("PAYLOAD", answer);
						}
					}
					providerRemoteService.getXMPPResultsHandler().sendMessage(
							resultMsg);
					return;
				}
			}
			// Reached when the follower handled the request or no connected XMPP connection
			// exists; no status is posted.
			return;
		}
	}

	public class MessageRunner implements Runnable {

		private Message msg;

		public MessageRunner(Message msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			// The copy keeps msg's arg1, so a path that sets no status posts the caller's original
			// arg1.
			Message msgAck = Message.obtain(msg);
			IgrsBaseMessage sendMessage = msg.getData().getParcelable("PAYLOAD");
			org.jivesoftware.smack.packet.Message xmppMsg = new org.jivesoftware.smack.packet.Message();
			xmppMsg.setTo(sendMessage.to);
			// Type 0 sends a chat, type 4 sends an extension over LAN or XMPP, and type 2 or any
			// other type reports 23.
			if (sendMessage.type == 0) {
				xmppMsg.setBody(sendMessage.body);
				xmppMsg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
				ContentValues contentValues = new ContentValues();
				Long date = System.currentTimeMillis();
				contentValues.put("sender", "");
				contentValues.put("recipient", xmppMsg.getTo());
				if (xmppMsg.getSubject() != null) {
					contentValues.put("subject", xmppMsg.getSubject());
				}
				if (xmppMsg.getBody() != null) {
					contentValues.put("body", xmppMsg.getBody());
				}
				contentValues.put("date_sent", date);
				contentValues.put("read", 0);
				contentValues.put("type", "chat");
				contentValues.put("status", "sent");
				// The row is stored as "sent" before the connection check. When no connection
				// follows, the method returns with the row kept and no status posted.
				providerRemoteService.getContentResolver().insert(ConstPart.MessageItems.CONTENT_URI, contentValues);
				XMPPConnection mConn = providerRemoteService
						.getXmppWriteWorker().getXMPPConnection();
				if (mConn == null || !mConn.isConnected()) {
					return;
				}
				mConn.sendPacket(xmppMsg);
				msgAck.arg1 = 22;
			} else if (sendMessage.type == 4) {
				xmppMsg.setType(org.jivesoftware.smack.packet.Message.Type.normal);
				// arg2 chooses the route. When it matches neither network type, nothing is sent
				// and msgAck keeps the original arg1.
				if (msg.arg2 == BaseNetWorkInfoBean.NetworkType.LANNETWORK.getTypeValue()) {

					// The body is returned unchanged as the extension's XML, so it must already be
					// well-formed XML.
					TopCommonPacketExtension extension = new TopCommonPacketExtension(
							sendMessage.elements, sendMessage.namespace) {

						@Override
						public String payloadToXML() {
							return sendMessage.body;
						}

					};
					providerRemoteService.getIgrsBaseLanService()
							.sendExtPacketForMessage(sendMessage.to, null,
									extension, false);
					msgAck.arg1 = 22;
				} else if (msg.arg2 == BaseNetWorkInfoBean.NetworkType.INTERNET.getTypeValue()) {

					TopCommonPacketExtension extension = new TopCommonPacketExtension(
							sendMessage.elements, sendMessage.namespace) {

						@Override
						public String payloadToXML() {
							return sendMessage.body;
						}

					};
					xmppMsg.addExtension(extension);
					XMPPConnection mConn = providerRemoteService
							.getXmppWriteWorker().getXMPPConnection();
					// As with chat, a missing connection returns without posting any status.
					if (mConn == null || !mConn.isConnected()) {
						return;
					}
					mConn.sendPacket(xmppMsg);
					msgAck.arg1 = 22;
				}
			} else if (sendMessage.type == 2) {
				Log.e(TAG, "we cannot handle groupchat at this time");
				msgAck.arg1 = 23;
			} else {
				msgAck.arg1 = 23;
			}
			// Posted for every path that did not return early, including the unsupported types
			// marked 23.
			providerRemoteService.getXMPPResultsHandler().sendMessage(msgAck);
		}

	}
}
