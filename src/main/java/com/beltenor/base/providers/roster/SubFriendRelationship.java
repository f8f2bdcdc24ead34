package com.beltenor.base.providers.roster;

import android.content.Context;

import org.jivesoftware.smack.c.n;

/**
 * Callbacks raised for add-subscription and unsubscribe packets.
 */
public interface SubFriendRelationship {

    void notifyAddSubscribeMsg(n packet);

    void notifyAddSubscribeMsg(Context context, n packet);
    void notifyUnsubscribeMsg(n packet);

}
