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

import org.jivesoftware.smack.bk;
import org.jivesoftware.smack.bl;
import org.jivesoftware.smack.bp;
import org.jivesoftware.smack.c.n;
import org.jivesoftware.smack.f.s;
import org.jivesoftware.smack.i;

public class AssetsEntityManager {

    private static AssetsEntityManager assetsEntityManager;

    static {
        assetsEntityManager = new AssetsEntityManager();
    }

    private AssetsEntityManager() {
    }

    private AssetRoster assetRoster;

    private AssetEntityListener assetEntityDefaultListener = new DefaultAssetEntityListener();

    public void addNetFriend(AssetUser user, String[] groupNames)
            throws bp {
        if (assetRoster != null) {
            assetRoster.addNetFriendntry(user, user.getNickname(), groupNames,
                    null);
        }
    }

    public void addNetFriends(AssetUser user, String nickname,
            String[] groupNames) throws bp {
        if (assetRoster != null) {
            assetRoster.addNetFriendntry(user, nickname, groupNames, null);
        }
    }

    public void addNetFriends(AssetUser user, String nickname,
            String[] groupNames, String password) throws bp {
        if (assetRoster != null) {
            assetRoster
                    .addNetFriendntry(user, nickname, groupNames, password);
        }
    }

    public void addRosterListener(bl rosterListener) {
        if (assetRoster != null) {
            assetRoster.getRoster().a(rosterListener);
        }
    }

    public void bindFronterDevice(DeviceAsset device, Messenger messenger) {

        boolean isBind = false;
        Message message = new Message();
        message.what = 34;
        if (assetRoster != null
                && assetRoster.getRosterEntrysMap().get(
                        s.e(device.toJid())) != null) {
            // device is already bound
            message.arg1 = 2008;
            isBind = true;
        } else {
            if (assetRoster != null && device.getDomain() != null) {
                try {
                    assetRoster.asyncBindDevice(device.toJid(),
                            device.getVerifyCode(), device.getNickname(), null,
                            messenger);
                } catch (bp e) {
                    e.printStackTrace();
                    isBind = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    message.arg1 = 2002;
                    isBind = true;
                }
            }
        }
        if (isBind && messenger != null) {
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public bk createGroup(String groupName) {
        if (assetRoster != null) {
            return assetRoster.getRoster().a(groupName);
        }
        return null;
    }

    public void destroyCache() {
        if (assetRoster != null) {
            assetRoster.getRosterEntrysMap().clear();
        }
        if (assetRoster != null) {
            assetRoster = null;
        }
    }

    public Collection getDeviceOrUserList(AssetRoster.EntityType type) {
        if (assetRoster != null) {
            return assetRoster.getDeivesOrUserList(type);
        }
        return Collections.emptyList();
    }

    public bk getGroup(String groupName) {
        if (assetRoster != null) {
            return assetRoster.getRoster().c(groupName);
        }
        return null;
    }

    public int getGroupCount() {
        if (assetRoster != null) {
            return assetRoster.getRoster().e();
        }
        return 0;
    }

    /**
     * 
     * @return 获取所有分组的列表
     */
    public Collection getGroups() {
        if (assetRoster != null) {
            return assetRoster.getRoster().f();
        }
        return Collections.emptyList();
    }

    public n getPresence(String user) {
        if (assetRoster != null) {
            return assetRoster.getRoster().d(user);
        }
        return null;
    }

    public n getPresenceResource(String userWithResource) {
        if (assetRoster != null) {
            return assetRoster.getRoster().e(userWithResource);
        }
        return null;
    }

    public Iterator getPresences(String user) {
        if (assetRoster != null) {
            return assetRoster.getRoster().f(user);
        }
        return Collections.emptyList().iterator();
    }

    public ContentValues getRosterEntrys(String jid) {
        if (assetRoster != null) {
            return (ContentValues) assetRoster.getRosterEntrysMap().get(jid);
        }
        return null;

    }

    public ConcurrentHashMap getRosterEntrysMap() {
        if (assetRoster != null) {
            return assetRoster.getRosterEntrysMap();
        }
        return null;
    }

    public void initAssetRoster(i connection,
            SubscriptionListener subscriptionListener) {

        assetRoster = new AssetRoster(connection);
        assetRoster.addAssetEntityListeners(assetEntityDefaultListener);
        assetRoster.setSubscriptionListener(subscriptionListener);
    }

    public void registerProxyIPickupNetFriendsCallBack(
            IPickupNetFriendsCallBack callback) {
        assetEntityDefaultListener.registerIPickupNetFriendsCallBack(callback);
    }

    public void removeRosterListener(bl rosterListener) {
        if (assetRoster != null) {
            assetRoster.getRoster().b(rosterListener);
        }
    }

    public void removeUserOrDevice(UserDeviceEntity entity,
            Message callbackMessage) {
        if (assetRoster != null) {
            try {
                assetRoster.removeNetFriendEntry(entity);

            } catch (bp e) {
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
