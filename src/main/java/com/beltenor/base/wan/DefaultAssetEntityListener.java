/*
 * Passes roster presence changes to every registered IPickupNetFriendsCallBack, and ignores the
 * other added, deleted and updated events. Callbacks are kept in a FilteredCallbackList. Register
 * and unregister calls with null are ignored. Each presence change runs one begin/finish broadcast
 * pass over the list.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.util.FilteredCallbackList;
import com.beltenor.base.wan.assets.AssetEntityListener;
import com.beltenor.base.wan.assets.AssetRoster;
import com.beltenor.base.wan.assets.AssetRoster.EntityOperaterType;
import com.beltenor.base.wan.assets.AssetRoster.EntityType;

import java.util.Collection;

import org.jivesoftware.smack.packet.Presence;

public class DefaultAssetEntityListener implements AssetEntityListener {

    /**
     * Holds every registered IPickupNetFriendsCallBack. Only presenceChanged reads it.
     */
    final FilteredCallbackList ipickupNetFriendsCallBacks = new FilteredCallbackList();

    public DefaultAssetEntityListener() {
    }

    @Override
    public void devicesAdded(Collection addresses, Collection presences) {
    }

    @Override
    public void devicesDeleted(Collection addresses, Collection presences) {
    }

    @Override
    public void devicesUpdated(Collection addresses, Collection presences) {
    }

    @Override
    public void presenceChanged(Presence presence, ContentValues entity,
            AssetRoster.EntityOperaterType operate,
            AssetRoster.EntityType entityType) {
        notifyNetFriendsListeners(entity, operate, entityType);
    }

    /**
     * The operation and the entity type are sent as their enum ordinals. Reordering either enum's
     * constants therefore changes the numbers receivers get.
     */
    private void notifyNetFriendsListeners(ContentValues entity,
            AssetRoster.EntityOperaterType operate, AssetRoster.EntityType entityType) {
        final int count = ipickupNetFriendsCallBacks.beginBroadcast();
        // Visits items count-1 down to 0. For example, with count 3 it calls items 2, 1 and 0. A
        // RemoteException from one callback is swallowed, so the rest still run and
        // finishBroadcast is reached.
        for (int i = count; i > 0; i--) {
            try {
                ((IPickupNetFriendsCallBack) ipickupNetFriendsCallBacks.getBroadcastItem(i - 1))
                        .processNetFriendsUpdate(entity, operate.ordinal(),
                                entityType.ordinal());
            } catch (RemoteException e) {
                // a failed callback is skipped
            }
        }
        ipickupNetFriendsCallBacks.finishBroadcast();
    }

    @Override
    public void registerIPickupNetFriendsCallBack(
            IPickupNetFriendsCallBack callback) {
        if (callback != null) {
            ipickupNetFriendsCallBacks.register(callback);
        }
    }

    @Override
    public void unregisterIPickupNetFriendsCallBack(
            IPickupNetFriendsCallBack callback) {
        if (callback != null) {
            ipickupNetFriendsCallBacks.unregister(callback);
        }
    }

    @Override
    public void usersAdded(Collection addresses, Collection presences) {

    }

    @Override
    public void usersDeleted(Collection addresses, Collection presences) {

    }

    @Override
    public void usersUpdated(Collection addresses, Collection presences) {

    }
}
