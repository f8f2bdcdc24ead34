/*
 * Keeps a cache of contact records, one ContentValues per bare JID, built from the Smack roster
 * and kept current by roster callbacks and presence packets. The constructor sets manual
 * subscription mode, registers this object and a forwarder for subscribed presences, requests the
 * device roster and seeds the cache from the entries already present. Record additions, removals
 * and presence changes are passed to the registered AssetEntityListeners one record at a time.
 * asyncBindDevice sends a roster set and a subscribe that carries a verification code, then blocks
 * on a queue that presenceChanged fills, and reports the outcome through a Messenger.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.wan.binds.UserBindDeviceExtension;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterDevicesPacket;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.util.StringUtils;

public class AssetRoster implements RosterListener {

	/**
	 * Answers subscription requests while the roster is in manual mode. With a listener, accept
	 * sends subscribed, reject sends unsubscribed and any other reply sends nothing. Without a
	 * listener every subscribe is accepted. An unsubscribe is confirmed with unsubscribed, and any
	 * other presence refreshes the cached record through getFromPresences.
	 */
	private class PresenceEntityPacketListener implements PacketListener {
		@Override
		public void processPacket(Packet packet) {
			Presence presence = (Presence) packet;
			if (presence.getType() == Presence.Type.subscribe) {
				// In any mode other than manual, a subscribe gets no answer from this listener.
				if (connection.getRoster().getSubscriptionMode() == Roster.SubscriptionMode.manual) {
					if (subscriptionListener != null) {
						SubscriptionListener.SubscriptionReply reply = subscriptionListener.processSubscription(presence);
						if (reply == SubscriptionListener.SubscriptionReply.accept) {
							Presence response = new Presence(Presence.Type.subscribed);
							response.setTo(presence.getFrom());
							connection.sendPacket(response);
						} else if (reply == SubscriptionListener.SubscriptionReply.reject) {
							Presence response = new Presence(Presence.Type.unsubscribed);
							response.setTo(presence.getFrom());
							connection.sendPacket(response);
						}
					} else {
						Presence response = new Presence(Presence.Type.subscribed);
						response.setTo(presence.getFrom());
						connection.sendPacket(response);
					}
				}
			} else if (presence.getType() == Presence.Type.unsubscribe
					&& connection.getRoster().getSubscriptionMode() == Roster.SubscriptionMode.manual) {
				Presence response = new Presence(Presence.Type.unsubscribed);
				response.setTo(presence.getFrom());
				connection.sendPacket(response);
			} else {
				// getFromPresences returns null for a contact that is neither cached nor a roster
				// entry of type both or to, so such a presence changes nothing.
				ContentValues cv = getFromPresences(presence);
				if (cv != null) {
					if (presence.isAvailable()) {
						cv.put("onOffline", presence.isAvailable());
					}
				}
			}
		}
	}

	private final Connection connection;
	/**
	 * Values are live: getFromPresences and presenceChanged change a cached record in place, so
	 * whoever holds it, including readers of getRosterEntrysMap, sees later presence updates until
	 * entriesUpdated replaces the object.
	 */
	private final ConcurrentHashMap<String/* userId */, ContentValues/* asset object */> rosterEntrysMap = new ConcurrentHashMap<String, ContentValues>();
	/**
	 * Filled by presenceChanged with every subscribed presence from any contact, and drained by
	 * asyncBindDevice.
	 */
	private LinkedBlockingQueue<ReplayBindReference> bindReplyQueue = new LinkedBlockingQueue<ReplayBindReference>();

	/**
	 * Copy-on-write, so a listener can be added or removed during a delivery loop without
	 * disturbing that loop.
	 */
	private final List<AssetEntityListener> entityListeners = new CopyOnWriteArrayList<AssetEntityListener>();

	public AssetRoster(Connection connection) {
		this.connection = connection;
		// Manual mode makes Smack leave incoming subscribe requests for the application to answer
		// instead of accepting them itself.
		this.connection.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual);
		this.connection.getRoster().addRosterListener(this);
		// Smack's roster passes no subscribed presence to presenceChanged, where asyncBindDevice
		// waits for the device's answer: they are passed on here.
		this.connection.addPacketListener(new PacketListener() {
			@Override
			public void processPacket(Packet packet) {
				if (((Presence) packet).getType() == Presence.Type.subscribed) {
					presenceChanged((Presence) packet);
				}
			}
		}, new PacketTypeFilter(Presence.class));
		// The device roster: InnerBasePacketListner gets the reply, parsed by DevicesRosterEntryIQProiver.
		this.connection.sendPacket(new RosterDevicesPacket());

		// Entries loaded before this listener was registered produced no entriesAdded call, so
		// they are fed through it here. No entity listener can be registered yet at this point, so
		// this only seeds the cache.
		Collection<RosterEntry> rosterEntries = this.connection.getRoster().getEntries();
		List<String> entries = new ArrayList<String>(rosterEntries.size());
		for (RosterEntry re : rosterEntries) {
			entries.add(re.getUser());
		}
		// entriesAdded throws IllegalArgumentException for a JID that is neither a user nor a
		// device, which aborts the constructor.
		this.entriesAdded(entries);
	}

	/**
	 * Returns the live map itself, so callers see and share every later change.
	 */
	public ConcurrentHashMap<String, ContentValues> getRosterEntrysMap() {
		return rosterEntrysMap;
	}

	private SubscriptionListener subscriptionListener;
	private PresenceEntityPacketListener presenceEntityPacketListener;

	public SubscriptionListener getSubscriptionListener() {
		return subscriptionListener;
	}

	public void setSubscriptionListener(SubscriptionListener subscriptionListener) {
		this.subscriptionListener = subscriptionListener;
	}

	public Roster getRoster() {
		return connection.getRoster();
	}

	public void removeNetFriendEntry(UserDeviceEntity device) throws XMPPException {
		String jid = device.toJid();
		Roster roster = connection.getRoster();

		RosterEntry entry = roster.getEntry(jid);
		roster.removeEntry(entry);
	}

	/**
	 * Roster.createEntry already sends a plain subscribe. The subscribe sent after it adds the
	 * status text.
	 */
	public void addNetFriendEntry(AssetUser user, String nickname, String[] groups, String status) throws XMPPException {
		Roster roster = connection.getRoster();
		String jid = user.toJid();
		roster.createEntry(jid, nickname, groups);
		Presence presence = new Presence(Presence.Type.subscribe);
		presence.setTo(jid);
		presence.setStatus(status);
		connection.sendPacket(presence);
	}

	public void updateUserOrdevices(String userName, String nickName) {
		Roster roster = connection.getRoster();
		// The JID is built from the short name, e.g. "a" with service "host" gives "a@host", the
		// cache's key.
		String fullName = new StringBuilder(String.valueOf(userName)).append("@").append(connection.getServiceName()).toString();
		// The nickname is written to the roster item and also to the cached record, so listeners
		// reading the map see it without waiting for a roster push. A name with no entry or no
		// record is skipped on that side.
		RosterEntry userItem = roster.getEntry(fullName);
		if (userItem != null) {
			userItem.setName(nickName);
		}
		ContentValues contentValues = rosterEntrysMap.get(fullName);
		if (contentValues != null) {
			contentValues.put("name", nickName);
			rosterEntrysMap.put(fullName, contentValues);
		}
	}

	/**
	 * Builds new AssetUser or DeviceAsset objects from the roster rather than from the cache, so
	 * entries of every subscription type are listed. Part [1] of UserDeviceEntity.separate goes to
	 * the constructor and part [0] to setName. Any requested type other than user, including both,
	 * takes the device branch, which keeps only entries whose getType equals that requested type.
	 */
	public Collection<? extends UserDeviceEntity> getDevicesOrUserList(EntityType entityType) {
		Collection<RosterEntry> entries = connection.getRoster().getEntries();
		Collection<? extends UserDeviceEntity> collection = null;
		if (EntityType.user == entityType) {
			collection = new ArrayList<AssetUser>();
			for (RosterEntry entry : entries) {
				if (UserDeviceEntity.getType(entry.getUser()) == entityType) {
					String[] jid = UserDeviceEntity.separate(entry.getUser());
					AssetUser user = new AssetUser(jid[1]);
					user.setName(jid[0]);
					user.setNickname(entry.getName());
					((Collection<AssetUser>) collection).add(user);
				}
			}
		} else {
			collection = new ArrayList<DeviceAsset>();
			for (RosterEntry entry : entries) {
				if (UserDeviceEntity.getType(entry.getUser()) == entityType) {
					String[] jid = UserDeviceEntity.separate(entry.getUser());
					DeviceAsset device = new DeviceAsset(jid[1]);
					device.setName(jid[0]);
					device.setNickname(entry.getName());
					((Collection<DeviceAsset>) collection).add(device);
				}
			}
		}
		return collection;
	}

	/**
	 * Blocks the caller for up to 30 seconds (1000 * 30 ms). Once both packets are sent, a reply
	 * always goes to a non-null msgReply, and it stays 2001 on timeout, on a reply from another
	 * JID or on interruption. The argument and state checks throw before anything is sent and
	 * before any reply is made.
	 */
	public void asyncBindDevice(final String jid, final String verifyCode, String nickName, String[] groups, final Messenger msgReply)
			throws XMPPException {
		if (connection == null || verifyCode == null || jid == null) {
			throw new IllegalArgumentException("conn is not connecting or paramter is empty");
		}
		// A device JID must begin with '#'. For example, "#abc@host" passes and "abc@host" is
		// rejected.
		if (jid != null && jid.startsWith("#") == false) {
			throw new IllegalArgumentException("jid not permited null or not start with #");
		}
		if (!connection.isAuthenticated()) {
			throw new IllegalStateException("not Authenticated!");
		}
		// Drops subscribed presences queued since the last bind, including ones from contacts
		// unrelated to this bind.
		bindReplyQueue.clear();
		// The roster-set of Roster.createEntry, without its subscribe: the one below carries the code.
		RosterPacket rosterPacket = new RosterPacket();
		rosterPacket.setType(IQ.Type.SET);
		RosterPacket.Item item = new RosterPacket.Item(jid, nickName);
		if (groups != null) {
			for (String group : groups) {
				item.addGroupName(group);
			}
		}
		rosterPacket.addRosterItem(item);
		connection.sendPacket(rosterPacket);

		// The device's subscribed answer reaches presenceChanged through the constructor's packet
		// listener and is queued there.
		Presence subscribePresence = new Presence(Presence.Type.subscribe);
		subscribePresence.setTo(jid);
		UserBindDeviceExtension extension = new UserBindDeviceExtension();
		extension.setVerifyCode(verifyCode);
		subscribePresence.addExtension(extension);
		connection.sendPacket(subscribePresence);

		Message msg = new Message();
		msg.what = 34;
		// 2001: bind failed, 2000: bind succeeded
		msg.arg1 = 2001;
		try {
			// Only the first queued reply is examined. If it comes from another contact the wait
			// ends with 2001, even if the device answers later.
			ReplayBindReference replyBindReference = bindReplyQueue.poll(1000 * 30, TimeUnit.MILLISECONDS);
			if (replyBindReference != null) {
				// Compares bare addresses case-insensitively. For example, "#Dev@host/r1" reduces
				// to "#Dev@host" and matches a reply from "#dev@host".
				if (StringUtils.parseBareAddress(jid).equalsIgnoreCase(replyBindReference.getJid())) {
					if (replyBindReference.getResult() == Presence.Type.unsubscribed) {
						msg.arg1 = 2001;
					} else if (replyBindReference.getResult() == Presence.Type.subscribed) {
						msg.arg1 = 2000;
					}
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			if (msgReply != null) {
				try {
					msgReply.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public boolean addAssetEntityListeners(AssetEntityListener rosterListener) {
		return entityListeners.add(rosterListener);
	}

	public boolean removeIgrsEntityListener(AssetEntityListener rosterListener) {
		return entityListeners.remove(rosterListener);
	}

	/**
	 * Synchronized with presenceChanged: a presence that arrives while a record is built is applied
	 * after it, not to a record that the new one then replaces.
	 */
	@Override
	public synchronized void entriesAdded(Collection<String> entries) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();
		for (String jid : entries) {

			if (UserDeviceEntity.getType(jid) == EntityType.user) {
				users.add(jid);
			} else if (UserDeviceEntity.getType(jid) == EntityType.device) {
				devices.add(jid);
			} else {
				// A JID of neither type aborts the whole batch before any record is built, so none
				// of the batch is cached.
				throw new IllegalArgumentException("EntityType error.");
			}
		}

		Roster r = connection.getRoster();
		for (String entry : entries) {
			RosterEntry re = r.getEntry(entry);
			Presence p = r.getPresence(entry);
			// Only entries of type both or to, whose presence this account receives, get a record.
			// Entries of type from or none stay out of the cache and are not announced.
			if (re.getType() == RosterPacket.ItemType.both || re.getType() == RosterPacket.ItemType.to) {
				ContentValues contentValues = new ContentValues();

				contentValues.put("userId", entry);
				contentValues.put("name", re.getName());
				contentValues.put("mode", p.getMode() != null ? p.getMode().name() : null);
				// a contact online before this roster was built has a full address only in its presence
				contentValues.put("fullName", p.isAvailable() ? p.getFrom() : re.getUser());
				if (UserDeviceEntity.getType(entry) == EntityType.user) {
					contentValues.put("terminalType", EntityType.user.name());
				} else if (UserDeviceEntity.getType(entry) == EntityType.device) {
					contentValues.put("terminalType", EntityType.device.name());
				}
				contentValues.put("status", p.getStatus());
				contentValues.put("subscribeType", re.getType().name());
				contentValues.put("updated", System.currentTimeMillis());
				contentValues.put("onOffline", p.isAvailable());
				// Each group name is followed by a comma. For example, "home" and "work" give
				// "home,work,", and no groups give "".
				StringBuilder buffer = new StringBuilder();
				for (RosterGroup group : re.getGroups()) {
					buffer.append(group.getName()).append(",");
				}
				contentValues.put("groups", buffer.toString());

				// Keyed by bare JID, which is the same key getFromPresences and entriesDeleted
				// derive from a full address.
				String bareAddress = StringUtils.parseBareAddress(entry);
				rosterEntrysMap.put(bareAddress, contentValues);

				// Listeners get the new record with ADD and a null presence.
				fireSingleRecordChange(contentValues, EntityOperaterType.ADD, UserDeviceEntity.getType(entry));
			}
		}
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();
		for (String jid : addresses) {

			if (UserDeviceEntity.getType(jid) == EntityType.user) {
				users.add(jid);
			} else if (UserDeviceEntity.getType(jid) == EntityType.device) {
				devices.add(jid);
			} else {
				throw new IllegalArgumentException("EntityType error.");
			}
		}
		for (String entry : addresses) {
			String bareAddress = StringUtils.parseBareAddress(entry);
			// the removed record names the entry; one that had none is named by its address
			ContentValues contentValues = rosterEntrysMap.remove(bareAddress);
			if (contentValues == null) {
				contentValues = new ContentValues();
				contentValues.put("userId", bareAddress);
			}
			fireSingleRecordChange(contentValues, EntityOperaterType.REMOVE, UserDeviceEntity.getType(entry));
		}
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		Collection<String> users = new ArrayList<String>();
		Collection<String> devices = new ArrayList<String>();
		for (String jid : addresses) {

			if (UserDeviceEntity.getType(jid) == EntityType.user) {
				users.add(jid);
			} else if (UserDeviceEntity.getType(jid) == EntityType.device) {
				devices.add(jid);
			}
		}

		Roster r = connection.getRoster();
		for (String e : addresses) {
			String bareAddress = StringUtils.parseBareAddress(e);
			RosterEntry re = r.getEntry(e);
			// a contact that became a friend during the session has no record yet
			if (rosterEntrysMap.containsKey(bareAddress)
					|| re.getType() == RosterPacket.ItemType.both || re.getType() == RosterPacket.ItemType.to) {
				Presence p = r.getPresence(e);

				if (re.getType() == RosterPacket.ItemType.both || re.getType() == RosterPacket.ItemType.to) {

					ContentValues contentValues = new ContentValues();
					if (UserDeviceEntity.getType(e) == EntityType.user) {
						contentValues.put("terminalType", EntityType.user.name());
					} else if (UserDeviceEntity.getType(e) == EntityType.device) {
						contentValues.put("terminalType", EntityType.device.name());
					}

					contentValues.put("userId", bareAddress);
					contentValues.put("name", re.getName());
					contentValues.put("fullName", p.isAvailable() ? p.getFrom() : re.getUser());
					contentValues.put("subscribeType", re.getType().name());
					contentValues.put("mode", p.getMode() != null ? p.getMode().name() : null);
					contentValues.put("status", p.getStatus());
					contentValues.put("updated", System.currentTimeMillis());
					contentValues.put("onOffline", p.isAvailable());
					StringBuilder buffer = new StringBuilder();
					for (RosterGroup group : re.getGroups()) {
						buffer.append(group.getName()).append(",");
					}
					contentValues.put("groups", buffer.toString());

					// The fresh record replaces the old object, and no listener event is fired for
					// this change.
					rosterEntrysMap.put(bareAddress, contentValues);
				} else if (re.getType() == RosterPacket.ItemType.none) {
					// A change to type none drops the record, and listeners get REMOVE with a
					// record rebuilt from the roster entry, whose fullName is the bare roster JID.
					rosterEntrysMap.remove(bareAddress);

					ContentValues contentValues = new ContentValues();
					if (UserDeviceEntity.getType(e) == EntityType.user) {
						contentValues.put("terminalType", EntityType.user.name());
					} else if (UserDeviceEntity.getType(e) == EntityType.device) {
						contentValues.put("terminalType", EntityType.device.name());
					}

					contentValues.put("userId", bareAddress);
					contentValues.put("name", re.getName());
					contentValues.put("fullName", re.getUser());
					contentValues.put("subscribeType", re.getType().name());
					contentValues.put("mode", p.getMode() != null ? p.getMode().name() : null);
					contentValues.put("status", p.getStatus());
					contentValues.put("updated", System.currentTimeMillis());
					contentValues.put("onOffline", p.isAvailable());
					StringBuilder buffer = new StringBuilder();
					for (RosterGroup group : re.getGroups()) {
						buffer.append(group.getName()).append(",");
					}
					contentValues.put("groups", buffer.toString());

					fireSingleRecordChange(contentValues, EntityOperaterType.REMOVE, UserDeviceEntity.getType(e));
				}
			}
		}
	}

	@Override
	public synchronized void presenceChanged(Presence presence) {
		ContentValues cv = getFromPresences(presence);
		if (cv != null) {
			cv.put("mode", presence.getMode() != null ? presence.getMode().name() : null);
			cv.put("status", presence.getStatus());
			cv.put("onOffline", presence.isAvailable());
			cv.put("fullName", presence.getFrom());
		}
		// Every subscribed presence is queued, whichever contact sent it. asyncBindDevice checks
		// the JID.
		if (presence.getType() == Presence.Type.subscribed) {
			String bareAddress = StringUtils.parseBareAddress(presence.getFrom());

			ReplayBindReference replyBindReference = new ReplayBindReference();
			replyBindReference.setJid(bareAddress);
			replyBindReference.setResult(presence.getType());
			bindReplyQueue.add(replyBindReference);
		}
		for (AssetEntityListener listener : entityListeners) {
			// The sender's address decides the type. Anything that is not a user, including both,
			// is reported as device.
			if (UserDeviceEntity.getType(presence.getFrom()) == EntityType.user) {
				listener.presenceChanged(presence, cv, EntityOperaterType.CHANGE, EntityType.user);
			} else {
				listener.presenceChanged(presence, cv, EntityOperaterType.CHANGE, EntityType.device);
			}
		}

	}

	/**
	 * when entity listener received presence change event,need update data
	 * object,using this method to return that data object;
	 */
	private ContentValues getFromPresences(Presence presence) {
		// Returns the cached record after updating it in place, or creates and caches one for a
		// roster entry of type both or to. It returns null for any other address.
		String bareAddress = StringUtils.parseBareAddress(presence.getFrom());

		ContentValues cv = null;
		if (rosterEntrysMap.get(bareAddress) != null) {
			cv = rosterEntrysMap.get(bareAddress);
			cv.put("status", presence.getStatus());
			cv.put("onOffline", presence.isAvailable());
			cv.put("mode", (presence.getMode() == null ? "" : presence.getMode().name()));
			cv.put("updated", System.currentTimeMillis());
		} else {
			RosterEntry re = connection.getRoster().getEntry(bareAddress);
			if (re != null) {
				if (re.getType() == RosterPacket.ItemType.both || re.getType() == RosterPacket.ItemType.to) {
					cv = new ContentValues();
					// Any type other than user, including both, is marked device here, while
					// entriesAdded leaves terminalType unset for such a type.
					if (UserDeviceEntity.getType(bareAddress) == EntityType.user) {
						cv.put("terminalType", EntityType.user.name());
					} else {
						cv.put("terminalType", EntityType.device.name());
					}

					cv.put("mode", (presence.getMode() == null ? "" : presence.getMode().name()));
					cv.put("onOffline", presence.isAvailable());
					cv.put("status", presence.getStatus());
					cv.put("updated", System.currentTimeMillis());
					// The bare roster JID is stored here, and presenceChanged then overwrites it
					// with the sender's full address.
					cv.put("fullName", re.getUser());
					cv.put("userId", bareAddress);
					cv.put("name", re.getName());
					cv.put("subscribeType", re.getType().name());
					StringBuilder buffer = new StringBuilder();
					for (RosterGroup group : re.getGroups()) {
						buffer.append(group.getName()).append(",");
					}
					cv.put("groups", buffer.toString());
					rosterEntrysMap.put(bareAddress, cv);
				}
			}
		}
		return cv;
	}

	private void fireEntitiesAddedEvent(Collection<String> users, Collection<String> devices) {
		// Each listener gets the user batch, then the device batch, and an empty batch is skipped.
		// Both come with the live values view of the cache.
		for (AssetEntityListener listener : entityListeners) {
			if (!users.isEmpty()) {
				listener.usersAdded(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				listener.devicesAdded(devices, rosterEntrysMap.values());
			}
		}
	}

	private void fireEntitiesDeletedEvent(Collection<String> users, Collection<String> devices) {
		for (AssetEntityListener listener : entityListeners) {
			if (!users.isEmpty()) {
				listener.usersDeleted(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				listener.devicesDeleted(devices, rosterEntrysMap.values());
			}
		}
	}

	private void fireEntitiesUpdatedEvent(Collection<String> users, Collection<String> devices) {
		for (AssetEntityListener listener : entityListeners) {
			if (!users.isEmpty()) {
				listener.usersUpdated(users, rosterEntrysMap.values());
			}
			if (!devices.isEmpty()) {
				listener.devicesUpdated(devices, rosterEntrysMap.values());
			}
		}
	}

	/**
	 * Sends a null presence, whereas presenceChanged passes the real presence together with the
	 * CHANGE operator.
	 */
	private void fireSingleRecordChange(ContentValues contentValues, EntityOperaterType operator, EntityType entityType) {
		for (AssetEntityListener listener : entityListeners) {
			listener.presenceChanged(null, contentValues, operator, entityType);
		}
	}

	public enum EntityType {
		device, user, both;
	}

	public enum EntityOperaterType {
		ADD, REMOVE, CHANGE;
	}

}
