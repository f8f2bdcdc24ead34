package com.beltenor.base.wan.assets;

import android.content.ContentValues;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;

import java.util.Collection;

import org.jivesoftware.smack.bj;
import org.jivesoftware.smack.c.n;

public interface AssetEntityListener {

	public void presenceChanged(n presence, ContentValues result,
			AssetRoster.EntityOperaterType eot, AssetRoster.EntityType type);
	public void registerIPickupNetFriendsCallBack(IPickupNetFriendsCallBack back);
	public void unregisterIPickupNetFriendsCallBack(IPickupNetFriendsCallBack back);
	public void devicesAdded(Collection<bj> rosters, Collection<bj> subs);
	public void devicesDeleted(Collection<bj> rosters, Collection<bj> subs);
	public void devicesUpdated(Collection<bj> rosters, Collection<bj> subs);
	public void usersAdded(Collection<bj> rosters, Collection<bj> subs);
	public void usersDeleted(Collection<bj> rosters, Collection<bj> subs);
	public void usersUpdated(Collection<bj> rosters, Collection<bj> subs);
	
}
