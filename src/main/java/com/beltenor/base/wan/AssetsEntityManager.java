/*
 * Fronts a single AssetRoster held by an eagerly built singleton. It exposes friend and device
 * entries, groups and presences of one XMPP connection. initAssetRoster creates the roster and
 * must run before the other methods do anything. Until then, and after destroyCache, each method
 * returns an empty collection, null or 0, or takes no action. One DefaultAssetEntityListener lives
 * as long as the manager and is attached to every new roster. Callbacks registered through it
 * therefore keep receiving updates across roster rebuilds. Replies to callers go back as Message
 * objects, sent through a Messenger or filled in for the caller to send.
 */
package com.beltenor.base.wan;

import android.content.ContentValues;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltenor.base.services.callbacks.IPickupNetFriendsCallBack;
import com.beltenor.base.wan.assets.AssetEntityListener;
import com.beltenor.base.wan.assets.AssetRoster;
import com.beltenor.base.wan.assets.AssetRoster.EntityType;
import com.beltenor.base.wan.assets.AssetUser;
import com.beltenor.base.wan.assets.DeviceAsset;
import com.beltenor.base.wan.assets.SubscriptionListener;
import com.beltenor.base.wan.assets.UserDeviceEntity;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smack.Connection;

public class AssetsEntityManager {

    private static AssetsEntityManager assetsEntityManager;

    static {
        assetsEntityManager = new AssetsEntityManager();
    }

    private AssetsEntityManager() {
    }

    /**
     * Null before initAssetRoster and after destroyCache. Every method checks it first.
     */
    private AssetRoster assetRoster;

    /**
     * Created once with the manager. initAssetRoster adds this same instance to each new roster,
     * so callbacks registered through it survive destroyCache.
     */
    private AssetEntityListener assetEntityDefaultListener = new DefaultAssetEntityListener();

    /**
     * Uses the user's own nickname and no password.
     */
    public void addNetFriend(AssetUser user, String[] groupNames)
            throws XMPPException {
        if (assetRoster != null) {
            assetRoster.addNetFriendEntry(user, user.getNickname(), groupNames,
                    null);
        }
    }

    public void addNetFriends(AssetUser user, String nickname,
            String[] groupNames) throws XMPPException {
        if (assetRoster != null) {
            assetRoster.addNetFriendEntry(user, nickname, groupNames, null);
        }
    }

    public void addNetFriends(AssetUser user, String nickname,
            String[] groupNames, String password) throws XMPPException {
        if (assetRoster != null) {
            assetRoster
                    .addNetFriendEntry(user, nickname, groupNames, password);
        }
    }

    public void addRosterListener(RosterListener rosterListener) {
        if (assetRoster != null) {
            assetRoster.getRoster().addRosterListener(rosterListener);
        }
    }

    /**
     * Replies with message.what 34 only when this method decides the outcome. arg1 is 2008 when
     * the device is already in the entry map, 2002 on IllegalStateException or
     * IllegalArgumentException, and left at 0 on XMPPException. In the async path the messenger is
     * handed to asyncBindDevice and nothing is sent here.
     */
    public void bindFronterDevice(DeviceAsset device, Messenger messenger) {

        boolean replyHere = false;
        Message message = new Message();
        message.what = 34;
        // The map lookup uses the bare address, with the resource stripped from device.toJid().
        if (assetRoster != null
                && assetRoster.getRosterEntrysMap().get(
                        StringUtils.parseBareAddress(device.toJid())) != null) {
            // device is already bound
            message.arg1 = 2008;
            replyHere = true;
        } else {
            // With no roster or a null domain, nothing is bound and no reply is sent, so the
            // messenger hears nothing.
            if (assetRoster != null && device.getDomain() != null) {
                try {
                    assetRoster.asyncBindDevice(device.toJid(),
                            device.getVerifyCode(), device.getNickname(), null,
                            messenger);
                } catch (XMPPException e) {
                    e.printStackTrace();
                    replyHere = true;
                } catch (IllegalStateException | IllegalArgumentException e) {
                    e.printStackTrace();
                    message.arg1 = 2002;
                    replyHere = true;
                }
            }
        }
        // A null messenger means the outcome is dropped silently, even in the error cases.
        if (replyHere && messenger != null) {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public RosterGroup createGroup(String groupName) {
        if (assetRoster != null) {
            return assetRoster.getRoster().createGroup(groupName);
        }
        return null;
    }

    /**
     * Clears the shared entry map before dropping the roster. Listeners added to the old Roster
     * are not removed here. Later calls return defaults until initAssetRoster runs again.
     */
    public void destroyCache() {
        if (assetRoster != null) {
            assetRoster.getRosterEntrysMap().clear();
        }
        if (assetRoster != null) {
            assetRoster = null;
        }
    }

    /**
     * Falls back to an empty list, never null. The same holds for getGroups and getPresences.
     */
    public Collection getDeviceOrUserList(AssetRoster.EntityType type) {
        if (assetRoster != null) {
            return assetRoster.getDevicesOrUserList(type);
        }
        return Collections.emptyList();
    }

    public RosterGroup getGroup(String groupName) {
        if (assetRoster != null) {
            return assetRoster.getRoster().getGroup(groupName);
        }
        return null;
    }

    public int getGroupCount() {
        if (assetRoster != null) {
            return assetRoster.getRoster().getGroupCount();
        }
        return 0;
    }

    /**
     * 
     * @return 获取所有分组的列表
     */
    public Collection getGroups() {
        if (assetRoster != null) {
            return assetRoster.getRoster().getGroups();
        }
        return Collections.emptyList();
    }

    public Presence getPresence(String user) {
        if (assetRoster != null) {
            return assetRoster.getRoster().getPresence(user);
        }
        return null;
    }

    public Presence getPresenceResource(String userWithResource) {
        if (assetRoster != null) {
            return assetRoster.getRoster().getPresenceResource(userWithResource);
        }
        return null;
    }

    public Iterator getPresences(String user) {
        if (assetRoster != null) {
            return assetRoster.getRoster().getPresences(user);
        }
        return Collections.emptyList().iterator();
    }

    /**
     * Looks up the key exactly as given. Callers must pass the bare-address form that
     * bindFronterDevice uses.
     */
    public ContentValues getRosterEntrys(String jid) {
        if (assetRoster != null) {
            return assetRoster.getRosterEntrysMap().get(jid);
        }
        return null;

    }

    /**
     * Returns the roster's live map, so changes made by callers change the entries. Without a
     * roster it returns null, not an empty map.
     */
    public ConcurrentHashMap getRosterEntrysMap() {
        if (assetRoster != null) {
            return assetRoster.getRosterEntrysMap();
        }
        return null;
    }

    /**
     * Replaces any existing roster without clearing it or detaching its listeners. The default
     * listener is attached before the subscription listener is set.
     */
    public void initAssetRoster(Connection connection,
            SubscriptionListener subscriptionListener) {

        assetRoster = new AssetRoster(connection);
        assetRoster.addAssetEntityListeners(assetEntityDefaultListener);
        assetRoster.setSubscriptionListener(subscriptionListener);
    }

    public void registerProxyIPickupNetFriendsCallBack(
            IPickupNetFriendsCallBack callback) {
        assetEntityDefaultListener.registerIPickupNetFriendsCallBack(callback);
    }

    public void removeRosterListener(RosterListener rosterListener) {
        if (assetRoster != null) {
            assetRoster.getRoster().removeRosterListener(rosterListener);
        }
    }

    /**
     * The caller owns callbackMessage. It is never sent here. On XMPPException only arg1 is set,
     * to 2001. Without a roster the message is left unchanged.
     */
    public void removeUserOrDevice(UserDeviceEntity entity,
            Message callbackMessage) {
        if (assetRoster != null) {
            try {
                assetRoster.removeNetFriendEntry(entity);

            } catch (XMPPException e) {
                e.printStackTrace();
                callbackMessage.arg1 = 2001;
            }
        }
    }

    public void unregisterProxyIPickupNetFriendsCallBack(
            IPickupNetFriendsCallBack callback) {
        assetEntityDefaultListener
                .unregisterIPickupNetFriendsCallBack(callback);
    }

    public void updateFriends(String jid, String nickName) {
        if (assetRoster != null) {
            assetRoster.updateUserOrdevices(jid, nickName);
        }
    }

    public static AssetsEntityManager getInstance() {
        return assetsEntityManager;
    }
}
