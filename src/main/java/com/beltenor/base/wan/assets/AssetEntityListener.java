/*
 * Callback contract for roster changes. One method reports a presence change together with a
 * ContentValues result and the operation and entity kinds from AssetRoster. Six methods report
 * added, deleted and updated devices and users, each taking two untyped collections. Two more
 * methods register and unregister an IPickupNetFriendsCallBack.
 */
package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

public interface AssetEntityListener {

	public void presenceChanged(Presence presence, ContentValues result,
			AssetRoster.EntityOperaterType eot, AssetRoster.EntityType type);
	public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack back);
	public void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack back);
	public void devicesAdded(Collection<?> rosters, Collection<?> subs);
	public void devicesDeleted(Collection<?> rosters, Collection<?> subs);
	public void devicesUpdated(Collection<?> rosters, Collection<?> subs);
	public void usersAdded(Collection<?> rosters, Collection<?> subs);
	public void usersDeleted(Collection<?> rosters, Collection<?> subs);
	public void usersUpdated(Collection<?> rosters, Collection<?> subs);
	
}
