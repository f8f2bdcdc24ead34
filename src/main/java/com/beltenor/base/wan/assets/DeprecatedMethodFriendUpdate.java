/*
 * Keeps a cache of contact records keyed by the user id that IgrsUtil.getUserIdByFullID derives
 * from a JID, updated through Smack roster callbacks on the connection of the service's XMPP write
 * worker. Only entries whose JID starts with "u." are added, updates touch only ids already
 * cached, deletions drop ids, and every presence stores a record. No method here registers this
 * object on a roster or passes records on.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.ProviderRemoteService;
import com.beltenor.base.android.util.IgrsUtil;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

@Deprecated
public class DeprecatedMethodFriendUpdate
		implements
		RosterListener {

	private ProviderRemoteService providerRemoteService;
	private XMPPConnection mConn;

	/**
	 * Roster entries keyed by user id; each ContentValues holds the keys
	 * "userId", "name", "mode", "status", "subscribeType", "updated",
	 * "onOffline" and "groups".
	 */
	private final ConcurrentHashMap<String, ContentValues> rosterEntrysMap = new ConcurrentHashMap<String, ContentValues>();

	DeprecatedMethodFriendUpdate(ProviderRemoteService providerRemoteService) {
		this.providerRemoteService = providerRemoteService;

		// The connection is read once, and every later roster lookup goes through this same
		// connection.
		mConn = providerRemoteService.getXmppWriteWorker().getXMPPConnection();
	}

	@Override
	public void entriesAdded(Collection<String> entries) {
		Roster r = mConn.getRoster();
		for (String e : entries) {
			// Entries with any other prefix are skipped. For example, "u.abc@host" gets a record
			// and "abc@host" does not.
			if (e.startsWith("u.")) {
				RosterEntry re = r.getEntry(e);
				Presence p = r.getPresence(e);
				String userId = IgrsUtil.getUserIdByFullID(e);
				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", userId);
				contentValues.put("name", re.getName());
				contentValues.put("mode", p.getMode() != null ? p.getMode().name() : null);
				contentValues.put("status", p.getStatus());
				contentValues.put("subscribeType", re.getType().name());
				contentValues.put("updated", System.currentTimeMillis());
				contentValues.put("onOffline", p.isAvailable());
				StringBuilder buffer = new StringBuilder();
				for (RosterGroup group : re.getGroups()) {
					buffer.append(group.getName()).append(",");
				}
				contentValues.put("groups", buffer.toString());

				rosterEntrysMap.put(userId, contentValues);
			}
		}
	}

	@Override
	public void entriesDeleted(Collection<String> entries) {
		for (String e : entries) {
			String userId = IgrsUtil.getUserIdByFullID(e);
			rosterEntrysMap.remove(userId);
		}
	}

	@Override
	public void entriesUpdated(Collection<String> entries) {
		Roster r = mConn.getRoster();
		for (String e : entries) {

			String userId = IgrsUtil.getUserIdByFullID(e);

			// Only ids already cached are rebuilt. ConcurrentHashMap.replace also leaves an id
			// alone that was removed after this check.
			if (rosterEntrysMap.containsKey(userId)) {
				RosterEntry re = r.getEntry(e);
				Presence p = r.getPresence(e);

				ContentValues contentValues = new ContentValues();
				contentValues.put("userId", userId);
				contentValues.put("name", re.getName());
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
				rosterEntrysMap.replace(userId, contentValues);
			}
		}
	}

	@Override
	public void presenceChanged(Presence presence) {
		// A cached record is changed in place, so the put below stores the same object again. An
		// unknown sender, even one without the "u." prefix, gets a new record that holds only
		// presence fields, with no userId or name.
		ContentValues cv = getFromPresences(presence);
		String userId = IgrsUtil.getUserIdByFullID(presence.getFrom());
		rosterEntrysMap.put(userId, cv);
	}

	/**
	 * when entity listener received presence change event,need update data
	 * object,using this method to return that data object;
	 */
	public ContentValues getFromPresences(Presence presence) {
		String userId = IgrsUtil.getUserIdByFullID(presence.getFrom());
		ContentValues cv;
		if (rosterEntrysMap.get(userId) != null) {
			cv = rosterEntrysMap.get(userId);
			cv.put("status", presence.getStatus());
			cv.put("onOffline", presence.isAvailable());
			// A presence without a mode stores "" rather than null, unlike the roster callbacks,
			// which store null.
			cv.put("mode", (presence.getMode() == null ? "" : presence.getMode().name()));
			cv.put("updated", System.currentTimeMillis());
		} else {
			cv = new ContentValues();
			cv.put("mode", (presence.getMode() == null ? "" : presence.getMode().name()));
			cv.put("onOffline", presence.isAvailable());
			cv.put("status", presence.getStatus());
			cv.put("updated", System.currentTimeMillis());
		}
		return cv;
	}

}
