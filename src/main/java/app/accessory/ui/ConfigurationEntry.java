/*
 * Builds key, value and argument string triples, each naming one accessory setting and its new
 * value, through static factories only. The constructors turn booleans and ints into text with
 * String.valueOf. Settings with structured values are serialized through one shared
 * ConfigurationSerializer. Several factories are aliases that forward to another factory and so
 * share its key.
 */
package app.accessory.ui;

import com.garnelix.circle.data.core.db.model.ConfigurationSerializer;
import com.garnelix.circle.data.core.db.model.realm.ConfigurationChange;
import com.garnelix.circle.data.network.accessory.models.configuration.Configuration;
import com.garnelix.circle.data.network.accessory.models.configuration.VideoStream;
import com.garnelix.circle.domain.model.accessory.FieldOfView;

public class ConfigurationEntry {

    /**
     * Shared by every factory that serializes a Configuration value.
     */
    static ConfigurationSerializer serializer = new ConfigurationSerializer();

    public String key;

    public String value;

    /**
     * Extra parameter for keys that need one, such as the microphone level; null for most entries.
     */
    public String argument;

    private ConfigurationEntry(String key, String value) {
        this.key = key;
        this.value = value;
        argument = null;
    }

    /**
     * Example: microphoneState(true, 7) gives the value "true" and the argument "7".
     */
    private ConfigurationEntry(String key, boolean value, int arg) {
        this.key = key;
        this.value = String.valueOf(value);
        this.argument = String.valueOf(arg);
    }

    /**
     * Key only. notifications() uses it, leaving both value and argument null.
     */
    private ConfigurationEntry(String key) {
        this.key = key;
        value = null;
        argument = null;
    }

    private ConfigurationEntry(String key, boolean value) {
        this.key = key;
        this.value = String.valueOf(value);
        argument = null;
    }

    private ConfigurationEntry(String key, int value) {
        this.key = key;
        this.value = String.valueOf(value);
        argument = null;
    }

    private ConfigurationEntry(String key, String value, String argument) {
        this.key = key;
        this.value = value;
        this.argument = argument;
    }

    /**
     * Rebuilds an entry from a stored change: its type becomes the key, and its value and arg are
     * carried over unchanged.
     */
    public static ConfigurationEntry fromChange(ConfigurationChange change) {
        return new ConfigurationEntry(change.realmGet$type(), change.realmGet$value(), change.realmGet$arg());
    }

    public static ConfigurationEntry homeKitEnabled(boolean update) {
        return new ConfigurationEntry("HomeKitEnabled", update);
    }

    /**
     * cameraName and deviceName both give the Name key.
     */
    public static ConfigurationEntry cameraName(String update) {
        return deviceName(update);
    }

    public static ConfigurationEntry led(boolean update) {
        return ledState(update);
    }

    /**
     * Example: maxClipLength(30) gives the key PirMaxClipLength and the value "30".
     */
    public static ConfigurationEntry maxClipLength(int update) {
        return pirMaxClipLength(update);
    }

    /**
     * powerSave gives the same entry as saveBatteryMode.
     */
    public static ConfigurationEntry powerSave(boolean update) {
        return saveBatteryMode(update);
    }

    /**
     * Privacy mode travels under the MotionDetection key (see ConfigurationResolver).
     */
    public static ConfigurationEntry privacyMode(boolean update) {
        return motionDetection(update);
    }

    /**
     * streamOn gives the same entry as streamState.
     */
    public static ConfigurationEntry streamOn(boolean update) {
        return streamState(update);
    }

    public static ConfigurationEntry ledState(boolean update) {
        return new ConfigurationEntry("LedState", update);
    }

    public static ConfigurationEntry microphoneState(boolean active, int level) {
        return new ConfigurationEntry("MicrophoneState", active, level);
    }

    public static ConfigurationEntry motionDetection(boolean update) {
        return new ConfigurationEntry("MotionDetection", update);
    }

    public static ConfigurationEntry deviceName(String update) {
        return new ConfigurationEntry("Name", update);
    }

    public static ConfigurationEntry notifications() {
        return new ConfigurationEntry("Notifications");
    }

    public static ConfigurationEntry pirMaxClipLength(int update) {
        return new ConfigurationEntry("PirMaxClipLength", update);
    }

    /**
     * Raw entry for any key; none of the strings is checked.
     */
    public static ConfigurationEntry of(String key, String value, String arg) {
        return new ConfigurationEntry(key, value, arg);
    }

    /**
     * update must be non-null, because its toString() becomes the value; the same holds for
     * fieldOfView.
     */
    public static ConfigurationEntry videoResolution(VideoStream.VideoResolution update) {
        return new ConfigurationEntry("VideoResolution", update.toString());
    }

    public static ConfigurationEntry rotation(boolean update) {
        return new ConfigurationEntry("Rotation", update);
    }

    public static ConfigurationEntry saveBatteryMode(boolean update) {
        return new ConfigurationEntry("SaveBatteryMode", update);
    }

    public static ConfigurationEntry speaker(boolean update) {
        // Concatenating with "" gives the same "true" or "false" text as the boolean constructor.
        return new ConfigurationEntry("Speaker", update + "");
    }

    public static ConfigurationEntry streamState(boolean update) {
        return new ConfigurationEntry("StreamState", update);
    }

    /**
     * The Configuration is stored as the serializer's output in the value field, with no argument.
     */
    public static ConfigurationEntry pirTestMode(Configuration update) {
        return new ConfigurationEntry("PirTestMode", serializer.serialize(update));
    }

    public static ConfigurationEntry nightVision(Configuration update) {
        return new ConfigurationEntry("NightVision", serializer.serialize(update));
    }

    public static ConfigurationEntry mount(Configuration update) {
        return new ConfigurationEntry("Mount", serializer.serialize(update));
    }

    public static ConfigurationEntry pirRange(Configuration update) {
        return new ConfigurationEntry("PirRange", serializer.serialize(update));
    }

    public static ConfigurationEntry fieldOfView(FieldOfView update) {
        return new ConfigurationEntry("FieldOfView", update.toString());
    }
}
