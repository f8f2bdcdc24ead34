/*
 * Reacts to incoming presence stanzas that ask to subscribe or unsubscribe. For each one it builds
 * a reply presence addressed to the sender and passes it to the registered SubFriendRelationship
 * listeners. Both branches act only while subscriptionMode is manual, which is the value every
 * instance takes from the static default. On unsubscribe the reply is also sent over the
 * connection when setConnection has supplied one. Listeners are kept in a copy-on-write list, so
 * adding or removing one during a notification does not disturb the loop in progress.
 */
package com.beltenor.base.providers.roster;

import com.beltenor.base.protocol.IQImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class PresenceProcessPacketListener implements PacketListener {
	/**
	 * Stays null until setConnection is called; processPacket checks for null before sending.
	 */
	private Connection connection;

	public void setConnection(Connection connection) {
		this.connection = connection;
	}


	/**
	 * Instance initialization reads the static default, which class initialization has already set
	 * to manual.
	 */
	private Roster.SubscriptionMode subscriptionMode = getDefaultSubscriptionMode();
	private static Roster.SubscriptionMode defaultSubscriptionMode = Roster.SubscriptionMode.manual;
	@Override
	public void processPacket(Packet packet) {
		// The cast assumes this listener receives only presence packets; any other packet type
		// throws ClassCastException here.
		Presence presence = (Presence) packet;
		if (presence.getType() == Presence.Type.subscribe) {
			if (subscriptionMode == Roster.SubscriptionMode.manual) {
				Presence presenceResult = new Presence(Presence.Type.subscribed);
				presenceResult.setTo(presence.getFrom());
				//添加内容
				String from = presence.getFrom();
				String status = presence.getStatus();
				IQImpl resIQ = new IQImpl("subscribe","http://www.igrs.org/spec2.0/basic#SUBSRIBE"
						,"<parter>" + from+ "</parter>" +
								"<status>" +status+ "</status>"  ){};
				resIQ.setType(IQ.Type.RESULT);
				notifyAllPreFriendsJoinListener(presenceResult,true);
			}
		}else if(presence.getType() == Presence.Type.unsubscribe){
			if (subscriptionMode == Roster.SubscriptionMode.manual) {
				Presence presenceResult = new Presence(Presence.Type.unsubscribed);
				presenceResult.setTo(presence.getFrom());
				
				if (connection != null) {
					connection.sendPacket(presenceResult);
				}
				notifyAllPreFriendsJoinListener(presenceResult, false);
			}
			
		}
	}

	public static Roster.SubscriptionMode getDefaultSubscriptionMode() {
		return defaultSubscriptionMode;
	}
	
	/*前端注册*/
	private List<SubFriendRelationship> preFriendsJoinListener = new CopyOnWriteArrayList<SubFriendRelationship>();
	public void addPreFriendsJoinListener(SubFriendRelationship listener){
		preFriendsJoinListener.add(listener);
	}

	public void removePreFriendsJoinListener(SubFriendRelationship listener){
		preFriendsJoinListener.remove(listener);
	}


	/**
	 * joinOrLeft true calls notifyAddSubscribeMsg and false calls notifyUnsubscribeMsg, on each
	 * listener in the order they were added.
	 */
	private void notifyAllPreFriendsJoinListener(Presence presenceResult,boolean joinOrLeft) {
		for (SubFriendRelationship listener : preFriendsJoinListener) {
			if(joinOrLeft){
				listener.notifyAddSubscribeMsg(presenceResult);
			}else{
				listener.notifyUnsubscribeMsg(presenceResult);
			}

		}
	}
}
