/*
 * Keeps the system's notification channels in line with NotificationChannelType. updateChannels
 * first deletes every existing channel whose id matches no type, then creates a channel for each
 * type that has none. New channels get high importance, the type's title string as their name and
 * the given sound. Nothing is done for a null manager or below Android O.
 */
package com.garnelix.circle.data.inner_services.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.util.List;

public class NotificationChannelHelper {

    private Context context;

    public NotificationChannelHelper(final Context context) {
        this.context = context;
    }

    /**
     * Channels that already exist are left untouched, so a new sound URI reaches only the channels
     * created here.
     */
    private void createMissingChannels(final NotificationManager manager, Uri defaultSoundUri) {


        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        for (final NotificationChannelType type : NotificationChannelType.values()) {
            if (manager.getNotificationChannel(type.getId()) == null) {
                final NotificationChannel channel = buildChannel(type);
                channel.setSound(defaultSoundUri, audioAttributes);
                manager.createNotificationChannel(channel);
                ke.a_2.e(getClass().getSimpleName()).i("createChannel: %s", channel.getId());
            }
        }
    }

    private NotificationChannel buildChannel(final NotificationChannelType type) {
        return new NotificationChannel(type.getId(), getChannelName(type), getChannelImportance());
    }

    /**
     * Example: with existing channels "GENERAL_WITH_SOUND" and "old", only "old" is deleted.
     */
    private void removeOutdatedChannels(NotificationManager manager, List<NotificationChannel> channels) {

        for (NotificationChannel channel : channels) {

            final String channelId = channel.getId();
            boolean shouldRemove = true;

            for (NotificationChannelType channelType : NotificationChannelType.values()) {
                if (channelType.getId().equals(channelId)) {
                    shouldRemove = false;
                    break;
                }
            }
            if (shouldRemove) {
                manager.deleteNotificationChannel(channelId);
                ke.a_2.e(getClass().getSimpleName()).i("removeOutDatedChannel: %s", channelId);
            }
        }
    }

    public void updateChannels(final NotificationManager notificationManager, final Uri defaultSoundUri) {
        if (notificationManager == null) {
            ke.a_2.e(getClass().getSimpleName()).c("run called but manager is null");
            return;
        }

        // Notification channels exist only from Android O, so earlier versions have nothing to
        // update.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        List<NotificationChannel> channelList = notificationManager.getNotificationChannels();
        // Removal runs before creation, and it works on the list fetched before any change.
        removeOutdatedChannels(notificationManager, channelList);
        createMissingChannels(notificationManager, defaultSoundUri);
    }

    private String getChannelName(NotificationChannelType channelType) {
        return context.getString(channelType.getTitleResId());
    }

    private int getChannelImportance() {
        return NotificationManager.IMPORTANCE_HIGH;
    }
}
