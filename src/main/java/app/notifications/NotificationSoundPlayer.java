/*
 * Picks which set of raw notification sounds the device can play and serves resource URIs for
 * them. chooseSounds probes playback by creating and at once releasing a MediaPlayer for one raw
 * sound. If that yields null or throws, the _mp3 names are stored instead. The choice goes into a
 * preference cache under one fixed key. Each getter reads it back and falls back to the base names
 * when nothing is stored, so the getters also work before chooseSounds has run.
 */
package app.notifications;

import android.content.Context;
import android.media.MediaPlayer;

import com.garnelix.circle.R;

import app.cache.CacheKey;
import app.cache.PreferenceCache;

public class NotificationSoundPlayer {

    PreferenceCache<NotificationSounds> soundSetStore = new PreferenceCache<>(NotificationSounds.class, CacheKey.NOTIFICATION_SOUNDS_SET);

    public void chooseSounds(Context context) {
        ke.a_2.e(getClass().getSimpleName()).i("chooseNotificationSounds");
        NotificationSounds s = new NotificationSounds();

        // This stays null when create throws, which selects the mp3 set the same way a null return
        // does.
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(context, R.raw.notification_activity);
            if (mp != null) {
                // Only whether creation succeeded matters. The player is released at once, and mp
                // keeps its reference afterwards, so the checks below still see success.
                mp.release();
            }
        } catch (Exception e) {
            ke.a_2.e(getClass().getSimpleName()).d(e);
        }

        if (mp == null) {
            ke.a_2.e(getClass().getSimpleName()).i("choose mp3 notification sounds set");
        }

        s.activity = (mp != null) ? "notification_activity" : "notification_activity_mp3";
        s.lowBattery = (mp != null) ? "notification_low_battery" : "notification_low_battery_mp3";
        s.disconnected = (mp != null) ? "notification_disconnected" : "notification_disconnected_mp3";
        // This overwrites any earlier choice under the same key that the getters read.
        soundSetStore.put("NOTIFICATION_SOUNDS_ID", s);
    }

    public String getActivitySoundUri() {
        NotificationSounds s = soundSetStore.get("NOTIFICATION_SOUNDS_ID");
        // Builds an android.resource URI to a raw resource by name in the com.garnelix.circle
        // package.
        return "android.resource://com.garnelix.circle/raw/" + (s != null ? s.activity : "notification_activity");
    }

    public String getLowBatterySoundUri() {
        NotificationSounds s = soundSetStore.get("NOTIFICATION_SOUNDS_ID");
        return "android.resource://com.garnelix.circle/raw/" + (s != null ? s.lowBattery : "notification_low_battery");
    }

    public String getDisconnectedSoundUri() {
        NotificationSounds s = soundSetStore.get("NOTIFICATION_SOUNDS_ID");
        return "android.resource://com.garnelix.circle/raw/" + (s != null ? s.disconnected : "notification_disconnected");
    }
}
