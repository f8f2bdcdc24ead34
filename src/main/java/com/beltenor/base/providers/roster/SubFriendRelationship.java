/*
 * Declares callbacks for presence subscription events: an incoming add request, with or without a
 * Context, and an unsubscribe.
 */
package com.beltenor.base.providers.roster;

import android.content.Context;

import org.jivesoftware.smack.packet.Presence;

public interface SubFriendRelationship {

    void notifyAddSubscribeMsg(Presence packet);

    void notifyAddSubscribeMsg(Context context, Presence packet);
    void notifyUnsubscribeMsg(Presence packet);

}
