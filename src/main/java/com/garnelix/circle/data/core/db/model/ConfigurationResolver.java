/*
 * Applies pending configuration changes to a MutableConfiguration in place. applyChanges maps each
 * stored ConfigurationChange to a ConfigurationEntry, skips those that fail to map, and passes the
 * rest in list order to applyChange. That method picks a setter by the entry key, so a later
 * change with the same key overwrites an earlier one. Parse failures are caught per change and
 * leave that field unchanged. Mount, PirRange, NightVision and PirTestMode instead merge a whole
 * serialized configuration.
 */
package com.garnelix.circle.data.core.db.model;

import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.accessory.models.configuration.MutableConfiguration;
import com.garnelix.circle.data.network.accessory.models.configuration.VideoStream;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

import java.util.List;

import ke.a_2;

import app.accessory.ui.ConfigurationEntry;

public class ConfigurationResolver {
    private final static String TAG = ConfigurationResolver.class.getSimpleName();

    /**
     * Each resolver owns its own mapper and serializer, and the serializer sets up its converter
     * when the resolver is created.
     */
    private ConfigurationChangeTypeMapper mapper = new ConfigurationChangeTypeMapper();
    private ConfigurationSerializer serializer = new ConfigurationSerializer();

    /**
     * Needs a non-null key and value, or the change is ignored. The argument is read only for
     * MicrophoneState.
     */
    public void applyChange(MutableConfiguration configuration, ConfigurationEntry change) {
        String changeType = change.key;
        String changeValue = change.value;
        String arg = change.argument;
        if(changeType == null || changeValue == null) {
            return;
        }

        // A key that matches no case falls through the switch and changes nothing.
        switch (changeType) {
            case "SaveBatteryMode":
                try {
                    // A value that cannot be parsed throws IllegalArgumentException. It is caught
                    // and passed on, and the configuration stays as it was.
                    configuration.setSaveBattery(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "Speaker":
                try {
                    configuration.setSpeakerOn(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "FieldOfView":
                try {
                    // FieldOfView.valueOf needs the exact constant name. Any other text throws
                    // IllegalArgumentException, which is caught, so the field of view stays
                    // unchanged.
                    configuration.setFieldOfView(FieldOfView.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "MotionDetection":
                try {
                    configuration.setPrivacyMode(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "StreamState":
                try {
                    configuration.setStreamingMode(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "MicrophoneState":
                // Here the argument carries the microphone gain, so without it neither the on
                // state nor the gain is touched.
                if (arg == null) {
                    a_2.e(getClass().getSimpleName()).c("Microphone state should be applied but value or arg is null: " + changeValue + ", " + arg);
                    break;
                }
                try {
                    Boolean micEnabled = Boolean.valueOf(changeValue);
                    Integer micGain = Integer.valueOf(arg);
                    // Both values are parsed before either setter runs. With value "true" and arg
                    // "5", the microphone turns on with gain 5. With arg "x", Integer.valueOf
                    // throws NumberFormatException, which is an IllegalArgumentException, so
                    // neither setting changes.
                    configuration.setMicrophoneOn(micEnabled);
                    configuration.setMicrophoneGain(micGain);
                } catch (IllegalArgumentException | NullPointerException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "Mount":
                // The value here is a whole serialized Configuration, and applyChanges on the
                // target merges it. The other keys that take this path work the same way.
                configuration.applyChanges(serializer.deserialize(changeValue));
                break;
            case "Rotation":
                try {
                    // One value drives both flips, so horizontal and vertical flip always end up
                    // equal after this change.
                    configuration.setHorizontalFlip(Boolean.valueOf(changeValue));
                    configuration.setVerticalFlip(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "LedState":
                try {
                    configuration.setLedEnabled(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "HomeKitEnabled":
                try {
                    configuration.setHomekitEnabled(Boolean.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "PirRange":
                configuration.applyChanges(serializer.deserialize(changeValue));
                break;
            case "NightVision":
                configuration.applyChanges(serializer.deserialize(changeValue));
                break;
            case "VideoResolution":
                try {
                    // As with FieldOfView, the text must match a VideoResolution constant name
                    // exactly.
                    configuration.setResolution(VideoStream.VideoResolution.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "Name":
                try {
                    configuration.setDeviceName(changeValue);
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "PirMaxClipLength":
                try {
                    // A non-numeric length such as "ten" throws NumberFormatException, which is
                    // caught and leaves the clip length unchanged.
                    configuration.setPirMaxClipLength(Integer.valueOf(changeValue));
                } catch (IllegalArgumentException ex) {
                    a_2.e(getClass().getSimpleName()).d(ex);
                }
                break;
            case "PirTestMode":
                configuration.applyChanges(serializer.deserialize(changeValue));
                break;
        }
    }

    /**
     * Returns the same object it receives, changed in place. A null list returns the configuration
     * untouched.
     */
    public MutableConfiguration applyChanges(MutableConfiguration configuration, List<ConfigurationChange> changes) {
        if(changes == null) {
            return configuration;
        }

        for(ConfigurationChange change: changes) {
            // Uses the single-change mapping, which gives null for a change that cannot be mapped,
            // so those changes are skipped instead of reaching applyChange.
            ConfigurationEntry entry = mapper.map(change);
            if (entry != null) {
                applyChange(configuration, entry);
            }
        }

        return configuration;
    }
}
