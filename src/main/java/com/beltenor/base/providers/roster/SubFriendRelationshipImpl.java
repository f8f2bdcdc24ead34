/*
 * Shows a status bar notification when a presence subscription request arrives; only the overload
 * that takes a Context does anything, and the other two methods are empty. The notification uses a
 * custom layout, plays the default sound and is removed when tapped. Tapping it opens
 * ValidateFriendActivity with the sender's full ID, the packet ID and a description built from the
 * sender's user ID. The same random number serves as notification ID and as PendingIntent request
 * code.
 */
package com.beltenor.base.providers.roster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import com.beltenor.base.R;
import com.beltenor.base.acitvities.ValidateFriendActivity;
import com.beltenor.base.android.util.IgrsUtil;

import java.util.Random;

import org.jivesoftware.smack.packet.Presence;

public class SubFriendRelationshipImpl implements SubFriendRelationship {

    @Override
    public void notifyAddSubscribeMsg(Presence packet) {
    }

    @Override
    public void notifyAddSubscribeMsg(Context context, Presence packet) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Resources resources = context.getResources();
        Notification notification = new Notification(R.drawable.notify_icon,
                resources.getString(R.string.notify_ticker),
                System.currentTimeMillis());

        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.notification_friend_request);
        view.setImageViewResource(R.id.notify_icon, R.drawable.notify_icon);
        view.setTextViewText(R.id.notify_text,
                resources.getString(R.string.notify_title));

        notification.contentView = view;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.icon = R.drawable.notify_icon;

        Intent intent = new Intent(context, ValidateFriendActivity.class);
        // The description is the user ID taken from the sender's full ID followed by a fixed
        // suffix string, and the same text is passed as the notification's detail text below.
        intent.putExtra("desc", IgrsUtil.getUserIdByFullID(packet.getFrom())
                + resources.getString(R.string.notify_desc_suffix));
        intent.putExtra("fromID", packet.getFrom());
        intent.putExtra("packetID", packet.getPacketID());

        // A random ID keeps each request as its own notification instead of replacing the previous
        // one, and as request code its own PendingIntent. Two equal draws would replace it.
        int id = new Random().nextInt();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
                intent, 0);
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.contentIntent = pendingIntent;

        // A failure inside setLatestEventInfo is only printed, and the notification is still
        // posted below.
        try {
            notification
                    .setLatestEventInfo(
                            context,
                            resources
                                    .getString(R.string.notify_title),
                            IgrsUtil.getUserIdByFullID(packet.getFrom())
                                    + resources
                                            .getString(R.string.notify_desc_suffix),
                            pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing here keeps id, so this class never cancels the notification; FLAG_AUTO_CANCEL
        // removes it when tapped.
        notificationManager.notify(id, notification);
    }

    @Override
    public void notifyUnsubscribeMsg(Presence packet) {
    }

}
