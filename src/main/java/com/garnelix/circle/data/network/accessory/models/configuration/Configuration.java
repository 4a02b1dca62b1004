/*
 * Holds one accessory's reported configuration and status: identity, clock, Wi-Fi, battery, image
 * orientation, night vision, audio, streaming, motion and PIR settings, HomeKit state, and
 * temperature and humidity readings. It is an Android Parcelable, so writeToParcel and the Parcel
 * constructor must write and read the fields in exactly the same order. Public getters and derived
 * checks read the state. Setters, toggles and the copy-from-source methods are package-private, so
 * changes come from this package, such as through the MutableConfiguration returned by edit() or
 * mutate(). The static isComet flag is shared by all instances and is refreshed whenever isComet()
 * sees a model number.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import json.FieldName;
import b7.PushRegistrar;

import java.util.ArrayList;
import java.util.List;

/**
 * Mostly boxed fields, so each value can be null when it was never set. Getters pass most of them
 * through unchanged; only a few map null to a default value.
 */
public class Configuration implements Parcelable {

    public final static int MIC_GAIN_OFF = 0;
    /**
     * Normal microphone gain value
     */
    public final static int MIC_GAIN_NORMAL = 100;
    /**
     * Mid level microphone gain value
     */
    public final static int MIC_GAIN_MID = 50;

    /**
     * The first three values are the strings that the night vision and streaming checks compare
     * against. setNightVisionMode(boolean) writes either the auto value or the off value.
     */
    static public final String AUTO_STRING_VALUE = "auto";
    static public final String OFF_STRING_VALUE = "off";
    static public final String ON_STRING_VALUE = "on";
    static public final String ON_ALERT_STRING_VALUE = "onAlert";
    public final static String HOME_KIT_PAIRED = "paired";
    /**
     * Static, so one value is shared by every Configuration. isComet() overwrites it whenever the
     * instance it is called on has a model number. An instance with a null model number gets
     * whatever value was last stored, by any instance, or false if none was ever stored.
     */
    private static boolean isComet = false;

    @PushRegistrar
    @FieldName("deviceName")
    private String deviceName;
    @PushRegistrar
    @FieldName("modelNumber")
    private String modelNumber;
    @PushRegistrar
    @FieldName("serialNumber")
    private String serialNumber;
    @PushRegistrar
    @FieldName("firmwareVersion")
    private String firmwareVersion;
    @PushRegistrar
    @FieldName("firmwareDate")
    private String firmwareDate;
    @PushRegistrar
    @FieldName("country")
    private String country;
    @PushRegistrar
    @FieldName("currentTime")
    private String currentTime;
    @PushRegistrar
    @FieldName("ntpServers")
    private List<String> ntpServers;
    @PushRegistrar
    @FieldName("timeInSync")
    private Boolean timeInSync;
    @PushRegistrar
    @FieldName("timeZone")
    private String timeZone;
    @PushRegistrar
    @FieldName("wifiSsid")
    private String wifiSsid;
    @PushRegistrar
    @FieldName("wifiSignalStrength")
    private Integer wifiSignalStrength;
    @PushRegistrar
    @FieldName("wifiLevelEventsOn")
    private Boolean wifiLevelEventsOn;

    @PushRegistrar
    @FieldName("macAddress")
    private String macAddress;
    @PushRegistrar
    @FieldName("ipAddress")
    private String ipAddress;

    /**
     * Can be null, but getBatteryLevel() reports null as 0, so callers cannot tell an unknown
     * level from an empty battery.
     */
    @PushRegistrar
    @FieldName("batteryLevel")
    private Integer batteryLevel;
    @PushRegistrar
    @FieldName("batteryCharging")
    private Boolean batteryCharging;

    @PushRegistrar
    @FieldName("sensorDimension")
    private SensorDimension sensorDimension;
    @PushRegistrar
    @FieldName("horizontalFlip")
    private Boolean horizontalFlip;
    @PushRegistrar
    @FieldName("verticalFlip")
    private Boolean verticalFlip;
    @PushRegistrar
    @FieldName("softwarePtz")
    private SoftwarePtz softwarePtz;

    /**
     * Read as a string mode. isNightVisionEnabled() treats only the on and auto values as enabled,
     * and toggling writes only auto or off.
     */
    @PushRegistrar
    @FieldName("nightVisionMode")
    private String nightVisionMode;

    @PushRegistrar
    @FieldName("microphoneOn")
    private Boolean microphoneOn;
    @PushRegistrar
    @FieldName("microphoneGain")
    private Integer microphoneGain;
    @PushRegistrar
    @FieldName("speakerOn")
    private Boolean speakerOn;
    @PushRegistrar
    @FieldName("speakerVolume")
    private Integer speakerVolume;

    @PushRegistrar
    @FieldName("privacyMode")
    private Boolean privacyMode;
    @PushRegistrar
    @FieldName("motionDetectionSensitivity")
    private Integer motionDetectionSensitivity;
    @PushRegistrar
    @FieldName("audioDetectionOn")
    private Boolean audioDetectionOn;
    @PushRegistrar
    @FieldName("audioDetectionSensitivity")
    private Integer audioDetectionSensitivity;

    /**
     * isStreamOn() treats the on and onAlert values as streaming. Any other non-null value counts
     * as off.
     */
    @PushRegistrar
    @FieldName("streamingMode")
    private String streamingMode;
    /**
     * isInStreaming() reports null here as false.
     */
    @PushRegistrar
    @FieldName("inStreaming")
    private Boolean inStreaming;
    @PushRegistrar
    @FieldName("videoStream")
    private VideoStream videoStream;
    @PushRegistrar
    @FieldName("audioStream")
    private AudioStream audioStream;

    /**
     * toggleLed() unboxes this field, so it must be non-null before a toggle.
     */
    @PushRegistrar
    @FieldName("ledEnabled")
    private Boolean ledEnabled;

    @PushRegistrar
    @FieldName("saveBattery")
    private Boolean saveBattery;
    @PushRegistrar
    @FieldName("batteryLevelEventsOn")
    private Boolean batteryLevelEventsOn;
    @PushRegistrar
    @FieldName("debugMsgToNode")
    private Boolean debugMsgToNode;

    @PushRegistrar
    @FieldName("powerSource")
    private String powerSource;
    @PushRegistrar
    @FieldName("nightVisionIrLedsEnabled")
    private Boolean nightVisionIrLedsEnabled;
    @PushRegistrar
    @FieldName("pirMaxClipLength")
    private Integer pirMaxClipLength;

    @PushRegistrar
    @FieldName("cameraMount")
    private String cameraMount;
    @PushRegistrar
    @FieldName("batteryProfile")
    private String batteryProfile;
    /**
     * These three fields have no private modifier, so code in the same package can read and write
     * them directly, not only through their accessors.
     */
    @PushRegistrar
    @FieldName("decorativeMount")
    String decorativeMount;
    @PushRegistrar
    @FieldName("pirSensitivity")
    Integer pirSensitivity;
    @PushRegistrar
    @FieldName("pirTestMode")
    Boolean pirTestMode;

    //HOMEKIT
    @PushRegistrar
    @FieldName("homekitEnabled")
    private Boolean homekitEnabled;
    @PushRegistrar
    @FieldName("homekitIsAvailable")
    private Boolean homekitIsAvailable;
    @PushRegistrar
    @FieldName("homekitStatus")
    private String homekitStatus;

    /**
     * isPirWakeUp() reports null as false, while getPirWakeUp() returns the raw value, which may
     * be null.
     */
    @PushRegistrar
    @FieldName("pirWakeUp")
    private Boolean pirWakeUp;

    /**
     * Unlike the boxed fields above, these five are primitives and public. They default to false
     * or 0 rather than null, and any code can assign them directly.
     */
    @PushRegistrar
    @FieldName("persistentLog")
    public boolean persistentLog;

    @PushRegistrar
    @FieldName("temperatureIsAvailable")
    public boolean temperatureIsAvailable;
    @PushRegistrar
    @FieldName("temperature")
    public float temperature;

    @PushRegistrar
    @FieldName("humidityIsAvailable")
    public boolean humidityIsAvailable;
    @PushRegistrar
    @FieldName("humidity")
    public int humidity;

    /**
     * Constructs {@link Configuration}
     */
    public Configuration() {
    }

    /**
     * Constructs Configuration from specific source object
     *
     * @param o Specific source object to copy from
     */
    public Configuration(Configuration o) {
        // The source must be non-null, because the first field read on it would throw
        // NullPointerException. Strings and boxed values are immutable, so sharing their
        // references is enough for them.
        deviceName = o.deviceName;
        modelNumber = o.modelNumber;
        serialNumber = o.serialNumber;
        firmwareVersion = o.firmwareVersion;
        firmwareDate = o.firmwareDate;
        country = o.country;
        currentTime = o.currentTime;
        // A new list holding the same server strings, so adding to or removing from the copy's
        // list leaves the source's list unchanged. A null list stays null.
        ntpServers = o.ntpServers != null ? new ArrayList<>(o.ntpServers) : null;
        timeInSync = o.timeInSync;
        timeZone = o.timeZone;
        wifiSsid = o.wifiSsid;
        wifiSignalStrength = o.wifiSignalStrength;
        wifiLevelEventsOn = o.wifiLevelEventsOn;
        macAddress = o.macAddress;
        ipAddress = o.ipAddress;
        batteryLevel = o.batteryLevel;
        batteryCharging = o.batteryCharging;
        // sensorDimension, softwarePtz and videoStream get new objects built from the source's.
        // audioStream below is assigned by reference, so both configurations hold the same audio
        // stream object.
        sensorDimension = o.sensorDimension != null ? new SensorDimension(o.sensorDimension) : null;
        horizontalFlip = o.horizontalFlip;
        verticalFlip = o.verticalFlip;
        softwarePtz = o.softwarePtz != null ? new SoftwarePtz(o.softwarePtz) : null;
        nightVisionMode = o.nightVisionMode;
        microphoneOn = o.microphoneOn;
        microphoneGain = o.microphoneGain;
        speakerOn = o.speakerOn;
        speakerVolume = o.speakerVolume;
        privacyMode = o.privacyMode;
        motionDetectionSensitivity = o.motionDetectionSensitivity;
        audioDetectionOn = o.audioDetectionOn;
        audioDetectionSensitivity = o.audioDetectionSensitivity;
        streamingMode = o.streamingMode;
        inStreaming = o.inStreaming;
        // The video stream is copied through a Parcel, so setResolution on the copy leaves the
        // source's stream alone.
        videoStream = copyVideoStream(o.videoStream);
        audioStream = o.audioStream;
        ledEnabled = o.ledEnabled;
        saveBattery = o.saveBattery;
        batteryLevelEventsOn = o.batteryLevelEventsOn;
        debugMsgToNode = o.debugMsgToNode;
        powerSource = o.powerSource;
        nightVisionIrLedsEnabled = o.nightVisionIrLedsEnabled;
        pirMaxClipLength = o.pirMaxClipLength;
        cameraMount = o.cameraMount;
        batteryProfile = o.batteryProfile;
        decorativeMount = o.decorativeMount;
        pirSensitivity = o.pirSensitivity;
        pirTestMode = o.pirTestMode;
        homekitEnabled = o.homekitEnabled;
        homekitIsAvailable = o.homekitIsAvailable;
        homekitStatus = o.homekitStatus;
        pirWakeUp = o.pirWakeUp;
        persistentLog = o.persistentLog;
        temperatureIsAvailable = o.temperatureIsAvailable;
        temperature = o.temperature;
        humidityIsAvailable = o.humidityIsAvailable;
        humidity = o.humidity;
    }

    /**
     * Returns null for a null source. Otherwise it serializes the stream and reads it back as a
     * separate VideoStream object.
     */
    private static VideoStream copyVideoStream(VideoStream source) {
        if (source == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(source, 0);
            // Writing leaves the position at the end of the data, so it must be rewound before
            // reading; otherwise readParcelable would start past the written stream.
            parcel.setDataPosition(0);
            return parcel.readParcelable(VideoStream.class.getClassLoader());
        } finally {
            // Runs even if reading throws, so the obtained Parcel is always returned to the pool.
            parcel.recycle();
        }
    }

    /**
     * Returns true for battery mounting type
     *
     * @return true if Battery Mount
     */
    public boolean isBatteryMount() {
        // Calls equals on the literal, so a null mount gives false instead of throwing. A mount
        // that is neither value makes both this and isWiredMount() false.
        return "battery".equals(getCameraMount());
    }

    /**
     * Returns true for Comet model
     *
     * @return true if model number is Comet
     */
    public boolean isComet() {
        // With a null model number the shared static value is left as it was, and that earlier
        // value is returned.
        if (getModelNumber() != null) {
            // A model number equal to the fixed string sets the shared flag to true, and any other
            // non-null model number sets it to false. The result is seen by every instance until
            // the next update.
            isComet = "V-R0008".equals(getModelNumber());
        }
        return isComet;
    }

    /**
     * Returns true for wired mounting type
     *
     * @return true if Wired Mount
     */
    public boolean isWiredMount() {
        return "wired".equals(getCameraMount());
    }

    /**
     * Sets flipped state to the provided state
     *
     * @param flipped to set
     */
    void setFlipped(boolean flipped) {
        // Both axes always get the same value, so a state with only one axis flipped cannot be set
        // through this method.
        verticalFlip = flipped;
        horizontalFlip = flipped;
    }

    void setLedEnabled(Boolean ledEnabled) {
        this.ledEnabled = ledEnabled;
    }

    /**
     * Set Night Vision mode as string value
     *
     * @param mode night vision mode
     */
    void setNightVisionMode(String mode) {
        this.nightVisionMode = mode;
    }

    /**
     * Set the resolution to the provided resolution
     *
     * @param resolution Resolution to be set
     */
    void setResolution(VideoStream.VideoResolution resolution) {
        // With no stream yet, a new one is built for the resolution. Otherwise the existing object
        // is changed in place. Both paths call isComet(), which may also update the shared static
        // flag.
        if (getVideoStream() == null) {
            videoStream = new VideoStream(resolution, isComet());
        } else {
            getVideoStream().setResolutionConfiguration(resolution, isComet());
        }
    }

    void setSpeakerOn(Boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    @Override
    public String toString() {
        // String-like values are wrapped in single quotes. Values that go through
        // getBatteryLevel(), isInStreaming() or isPirWakeUp() show their defaults, so a null
        // battery level prints as 0 and a null inStreaming prints as false.
        return "{" +
                "\n    deviceName = '" + getDeviceName() + "'" +
                "\n    modelNumber = '" + getModelNumber() + "'" +
                "\n    serialNumber = '" + getSerialNumber() + "'" +
                "\n    firmwareVersion = '" + getFirmwareVersion() + "'" +
                "\n    firmwareDate = '" + getFirmwareDate() + "'" +
                "\n    country = '" + getCountry() + "'" +
                "\n    currentTime = '" + getCurrentTime() + "'" +
                "\n    ntpServers = " + getNtpServers() +
                "\n    timeInSync = " + getTimeInSync() +
                "\n    timeZone = '" + getTimeZone() + "'" +
                "\n    wifiSsid = '" + getWifiSsid() + "'" +
                "\n    wifiSignalStrength = " + getWifiSignalStrength() +
                "\n    wifiLevelEventsOn = " + getWifiLevelEventsOn() +
                "\n    macAddress = '" + getMacAddress() + "'" +
                "\n    ipAddress = '" + getIpAddress() + "'" +
                "\n    batteryLevel = " + getBatteryLevel() +
                "\n    batteryCharging = " + getBatteryCharging() +
                "\n    sensorDimension = " + getSensorDimension() +
                "\n    horizontalFlip = " + getHorizontalFlip() +
                "\n    verticalFlip = " + getVerticalFlip() +
                "\n    softwarePtz = " + getSoftwarePtz() +
                "\n    nightVisionMode = '" + getNightVisionMode() + "'" +
                "\n    microphoneOn = " + getMicrophoneOn() +
                "\n    microphoneGain = " + getMicrophoneGain() +
                "\n    speakerOn = " + getSpeakerOn() +
                "\n    speakerVolume = " + getSpeakerVolume() +
                "\n    privacyMode = " + getPrivacyMode() +
                "\n    motionDetectionSensitivity = " + getMotionDetectionSensitivity() +
                "\n    audioDetectionOn = " + getAudioDetectionOn() +
                "\n    audioDetectionSensitivity = " + getAudioDetectionSensitivity() +
                "\n    streamingMode = '" + getStreamingMode() + "'" +
                "\n    inStreaming = " + isInStreaming() +
                "\n    videoStream = " + getVideoStream() +
                "\n    audioStream = " + getAudioStream() +
                "\n    ledEnabled = " + getLedEnabled() +
                "\n    saveBattery = " + getSaveBattery() +
                "\n    batteryLevelEventsOn = " + getBatteryLevelEventsOn() +
                "\n    debugMsgToNode = " + getDebugMsgToNode() +
                "\n    powerSource = " + getPowerSource() +
                "\n    nightVisionIrLedsEnabled = " + getNightVisionIrLedsEnabled() +
                "\n    pirMaxClipLength = " + getPirMaxClipLength() +
                "\n    cameraMount = " + getCameraMount() +
                "\n    batteryProfile = " + getBatteryProfile() +
                "\n    decorativeMount = " + getDecorativeMount() +
                "\n    pirSensitivity = " + getPirSensitivity() +
                "\n    pirTestMode = " + getPirTestMode() +
                "\n    homekitEnabled = " + getHomekitEnabled() +
                "\n    homekitIsAvailable = " + getHomekitIsAvailable() +
                "\n    homekitStatus = " + getHomekitStatus() +
                "\n    pirWakeUp = " + isPirWakeUp() +
                "\n    persistentLog = '" + persistentLog + "'" +
                "\n    temperatureIsAvailable = '" + temperatureIsAvailable + "'" +
                "\n    temperature = '" + temperature + "'" +
                "\n    humidityIsAvailable = '" + humidityIsAvailable + "'" +
                "\n    humidity = '" + humidity + "'" +
                "\n}\n";
    }

    /**
     * Toggles LED enabled state to the opposite of current value
     *
     * @return led enabled state after toggling
     */
    boolean toggleLed() {
        // Unboxing fails with NullPointerException when ledEnabled is null. For example, true
        // becomes false and false is returned.
        ledEnabled = !getLedEnabled();
        return getLedEnabled();
    }

    /**
     * Toggles privacy mode state to the opposite of current value
     *
     * @return privacy mode state after toggling
     */
    boolean toggleMotionDetection() {
        // Despite the method name, the only field flipped is privacyMode. For example, privacyMode
        // false becomes true and true is returned.
        privacyMode = !getPrivacyMode();
        return getPrivacyMode();
    }

    /**
     * Toggles night vision state to the opposite of current value
     *
     * @return night vision enabled state after toggling
     */
    boolean toggleNightVision() {
        // The mode is collapsed to two states. "on" or "auto" counts as enabled and becomes "off".
        // "off" or any other non-null string becomes "auto". A null mode throws in
        // isNightVisionEnabled().
        setNightVisionMode(!isNightVisionEnabled());
        return isNightVisionEnabled();
    }

    /**
     * Toggles the flipped state to the opposite of the current value
     *
     * @return Flipped state after toggling
     */
    boolean toggleRotation() {
        // For example, horizontal true and vertical false counts as flipped, so both axes become
        // false and false is returned. Both false makes both true. Either flip being null can
        // throw while unboxing.
        setFlipped(!isFlipped());
        return isFlipped();
    }

    boolean toggleSaveBatteryState() {
        // Requires a non-null saveBattery, because the value is unboxed before it is negated.
        saveBattery = !getSaveBattery();
        return getSaveBattery();
    }

    /**
     * Toggles speaker enabled state to the opposite of current value
     *
     * @return speaker enabled state after toggling
     */
    boolean toggleSpeaker() {
        // Requires a non-null speakerOn, because the value is unboxed before it is negated.
        speakerOn = !getSpeakerOn();
        return getSpeakerOn();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Configuration(Parcel) reads the same sequence,
        // so adding, removing or reordering a field must be done identically in both places.
        dest.writeString(this.deviceName);
        dest.writeString(this.modelNumber);
        dest.writeString(this.serialNumber);
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.firmwareDate);
        dest.writeString(this.country);
        dest.writeString(this.currentTime);
        // Paired with createStringArrayList() on the read side. A null list is written with a
        // marker and comes back as null.
        dest.writeStringList(this.ntpServers);
        // writeValue records a type tag with the value, so boxed fields that are null round-trip
        // as null.
        dest.writeValue(this.timeInSync);
        dest.writeString(this.timeZone);
        dest.writeString(this.wifiSsid);
        dest.writeValue(this.wifiSignalStrength);
        dest.writeValue(this.wifiLevelEventsOn);
        dest.writeString(this.macAddress);
        dest.writeString(this.ipAddress);
        dest.writeValue(this.batteryLevel);
        dest.writeValue(this.batteryCharging);
        // Nested Parcelables are written with their class name, so each reader passes a class
        // loader to rebuild them.
        dest.writeParcelable(this.sensorDimension, flags);
        dest.writeValue(this.horizontalFlip);
        dest.writeValue(this.verticalFlip);
        dest.writeParcelable(this.softwarePtz, flags);
        dest.writeString(this.nightVisionMode);
        dest.writeValue(this.microphoneOn);
        dest.writeValue(this.microphoneGain);
        dest.writeValue(this.speakerOn);
        dest.writeValue(this.speakerVolume);
        dest.writeValue(this.privacyMode);
        dest.writeValue(this.motionDetectionSensitivity);
        dest.writeValue(this.audioDetectionOn);
        dest.writeValue(this.audioDetectionSensitivity);
        dest.writeString(this.streamingMode);
        dest.writeValue(this.inStreaming);
        dest.writeParcelable(this.videoStream, flags);
        dest.writeParcelable(this.audioStream, flags);
        dest.writeValue(this.ledEnabled);
        dest.writeValue(this.saveBattery);
        dest.writeValue(this.batteryLevelEventsOn);
        dest.writeValue(this.debugMsgToNode);
        dest.writeString(this.powerSource);
        dest.writeValue(this.nightVisionIrLedsEnabled);
        dest.writeValue(this.pirMaxClipLength);
        dest.writeString(this.cameraMount);
        dest.writeString(this.batteryProfile);
        dest.writeString(this.decorativeMount);
        dest.writeValue(this.pirSensitivity);
        dest.writeValue(this.pirTestMode);
        dest.writeValue(this.homekitEnabled);
        dest.writeValue(this.homekitIsAvailable);
        dest.writeString(this.homekitStatus);
        dest.writeValue(this.pirWakeUp);
        // The primitives are autoboxed here and read back with readValue and a cast, so the types
        // written and read must stay the same.
        dest.writeValue(persistentLog);
        dest.writeValue(temperatureIsAvailable);
        dest.writeValue(temperature);
        dest.writeValue(humidityIsAvailable);
        dest.writeValue(humidity);
    }

    void setLedEnabled(Configuration source) {
        // Copies only the LED state from another configuration and leaves every other field alone.
        this.ledEnabled = source.ledEnabled;
    }

    void setNightVisionMode(boolean enabled) {
        // true maps to the auto value rather than on, so a mode of "on" does not survive a round
        // trip through this method.
        this.nightVisionMode = enabled ? AUTO_STRING_VALUE : OFF_STRING_VALUE;
    }

    void setSpeakerOn(Configuration source) {
        // Copies only speakerOn from the source, including a null value.
        this.speakerOn = source.speakerOn;
    }

    void setNightVisionMode(Configuration source) {
        // Copies the source's mode string unchanged, including values other than on, off and auto.
        this.nightVisionMode = source.nightVisionMode;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; one mismatch shifts every
     * later read and mis-types the values.
     */
    protected Configuration(Parcel in) {
        this.deviceName = in.readString();
        this.modelNumber = in.readString();
        this.serialNumber = in.readString();
        this.firmwareVersion = in.readString();
        this.firmwareDate = in.readString();
        this.country = in.readString();
        this.currentTime = in.readString();
        this.ntpServers = in.createStringArrayList();
        this.timeInSync = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.timeZone = in.readString();
        this.wifiSsid = in.readString();
        this.wifiSignalStrength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wifiLevelEventsOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.macAddress = in.readString();
        this.ipAddress = in.readString();
        this.batteryLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.batteryCharging = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sensorDimension = in.readParcelable(SensorDimension.class.getClassLoader());
        this.horizontalFlip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.verticalFlip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.softwarePtz = in.readParcelable(SoftwarePtz.class.getClassLoader());
        this.nightVisionMode = in.readString();
        this.microphoneOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.microphoneGain = (Integer) in.readValue(Integer.class.getClassLoader());
        this.speakerOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.speakerVolume = (Integer) in.readValue(Integer.class.getClassLoader());
        this.privacyMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.motionDetectionSensitivity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.audioDetectionOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.audioDetectionSensitivity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.streamingMode = in.readString();
        this.inStreaming = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.videoStream = in.readParcelable(VideoStream.class.getClassLoader());
        this.audioStream = in.readParcelable(AudioStream.class.getClassLoader());
        this.ledEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.saveBattery = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.batteryLevelEventsOn = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.debugMsgToNode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.powerSource = in.readString();
        this.nightVisionIrLedsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.pirMaxClipLength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cameraMount = in.readString();
        this.batteryProfile = in.readString();
        this.decorativeMount = in.readString();
        this.pirSensitivity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.pirTestMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.homekitEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.homekitIsAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.homekitStatus = in.readString();
        this.pirWakeUp = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // These casts are unboxed into primitives. They only work because writeToParcel always
        // writes non-null boxed primitives for these five fields.
        this.persistentLog = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.temperatureIsAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.humidityIsAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.humidity = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances. createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<Configuration> CREATOR = new Creator<Configuration>() {
        @Override
        public Configuration createFromParcel(Parcel source) {
            return new Configuration(source);
        }

        @Override
        public Configuration[] newArray(int size) {
            return new Configuration[size];
        }
    };

    /**
     * Maps a raw Wi-Fi reading onto a percentage. Any value up to and including 22 gives 0, and
     * the result is not capped, so inputs above 100 give more than 100.
     */
    public static int rescaleWiFi(int raw) {
        if (raw <= 22) {
            return 0;
        }

        // For example, raw 61 gives (61 - 22) / 78 * 100 = 50, raw 50 gives 35.89, which is
        // truncated to 35, and raw 100 gives 100.
        return (int) ((raw - 22.0f) / 78.0f * 100.0f);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data contains no file descriptors.
        return 0;
    }

    /**
     * Gets the mutable version of the configuration to allow edits on the object
     *
     * @return mutable wrapper around this configuration
     */
    public MutableConfiguration edit() {
        // Wraps this very instance, unlike mutate(), which wraps a copy.
        return new MutableConfiguration(this);
    }

    /**
     * Returns enabled state of the audio detection
     *
     * @return Audio Detection enabled state, can be null if unknown
     */
    public Boolean getAudioDetectionOn() {
        return audioDetectionOn;
    }

    /**
     * Gets the value of audio detection sensitivity
     *
     * @return Audio detection sensitivity value
     */
    public Integer getAudioDetectionSensitivity() {
        return audioDetectionSensitivity;
    }

    /**
     * Get the Audio Stream details for this camera
     *
     * @return Audio Stream
     */
    public AudioStream getAudioStream() {
        return audioStream;
    }

    /**
     * Gets the battery charging state. True if charging, false otherwise
     *
     * @return Battery charging state
     */
    public Boolean getBatteryCharging() {
        return batteryCharging;
    }

    /**
     * Gets the value of battery level
     *
     * @return battery level or 0 (if null)
     */
    public int getBatteryLevel() {
        // Unboxes with a null check, returning 0 for an unknown level.
        return batteryLevel != null ? batteryLevel : 0;
    }

    public Boolean getBatteryLevelEventsOn() {
        return batteryLevelEventsOn;
    }

    public String getBatteryProfile() {
        return batteryProfile;
    }

    /**
     * Gets the current mounting state of the camera e.g. "battery", "wired"
     *
     * @return camera mount state as a string
     */
    public String getCameraMount() {
        // Compared against "battery" and "wired" by isBatteryMount() and isWiredMount().
        return cameraMount;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public Boolean getDebugMsgToNode() {
        return debugMsgToNode;
    }

    public String getDecorativeMount() {
        return decorativeMount;
    }

    /**
     * Gets the current device name of the accessory
     *
     * @return device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    public String getFirmwareDate() {
        return firmwareDate;
    }

    /**
     * Gets the current version of the firmware installed
     *
     * @return firmware version as a string
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public Boolean getHomekitEnabled() {
        return homekitEnabled;
    }

    public Boolean getHomekitIsAvailable() {
        return homekitIsAvailable;
    }

    public String getHomekitStatus() {
        return homekitStatus;
    }

    public Boolean getHorizontalFlip() {
        return horizontalFlip;
    }

    /**
     * Gets the IP address of the accessory
     *
     * @return IP address as a string
     */
    public String getIpAddress() {
        return ipAddress;
    }

    public Boolean getLedEnabled() {
        return ledEnabled;
    }

    /**
     * Gets the MAC address of the accessory
     *
     * @return MAC address as a string
     */
    public String getMacAddress() {
        return macAddress;
    }

    public Integer getMicrophoneGain() {
        return microphoneGain;
    }

    public Boolean getMicrophoneOn() {
        return microphoneOn;
    }

    /**
     * Gets the model number of the accessory
     *
     * @return Model number as a string
     */
    public String getModelNumber() {
        return modelNumber;
    }

    /**
     * Gets the value of motion detection sensitivity
     *
     * @return Motion Detection Sensitivity
     */
    public Integer getMotionDetectionSensitivity() {
        return motionDetectionSensitivity;
    }

    public Boolean getNightVisionIrLedsEnabled() {
        return nightVisionIrLedsEnabled;
    }

    /**
     * Gets the current night vision setting
     *
     * @return night vision setting as a string
     */
    public String getNightVisionMode() {
        return nightVisionMode;
    }

    /**
     * Gets the list of NTP servers used by the accessory to sync its time
     *
     * @return NTP Server list
     */
    public List<String> getNtpServers() {
        // Returns the stored list itself, so changes made to the returned list change this
        // configuration.
        return ntpServers;
    }

    public Integer getPirMaxClipLength() {
        return pirMaxClipLength;
    }

    public Integer getPirSensitivity() {
        return pirSensitivity;
    }

    public Boolean getPirTestMode() {
        return pirTestMode;
    }

    public Boolean getPirWakeUp() {
        return pirWakeUp;
    }

    public String getPowerSource() {
        return powerSource;
    }

    /**
     * Gets the privacy mode enabled state
     *
     * @return Privacy enabled state
     * true: Privacy Mode enabled
     * false: Privacy Mode disabled
     */
    public Boolean getPrivacyMode() {
        // toggleMotionDetection() flips this value, and setMotionDetection(Configuration) copies
        // it from another configuration.
        return privacyMode;
    }

    public Boolean getSaveBattery() {
        return saveBattery;
    }

    /**
     * Gets the sensor image capture dimensions
     *
     * @return sensor dimension
     */
    public SensorDimension getSensorDimension() {
        return sensorDimension;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public SoftwarePtz getSoftwarePtz() {
        return softwarePtz;
    }

    public Boolean getSpeakerOn() {
        return speakerOn;
    }

    public Integer getSpeakerVolume() {
        return speakerVolume;
    }

    /**
     * Gets the current streaming mode (ON, OFF, ONALERT)
     *
     * @return Streaming Mode
     */
    public String getStreamingMode() {
        return streamingMode;
    }

    public Boolean getTimeInSync() {
        return timeInSync;
    }

    /**
     * Gets the current time zone
     *
     * @return time zone as a string
     */
    public String getTimeZone() {
        return timeZone;
    }

    public Boolean getVerticalFlip() {
        return verticalFlip;
    }

    /**
     * Gets the video Stream details for this camera
     *
     * @return Video Stream
     */
    public VideoStream getVideoStream() {
        return videoStream;
    }

    public Boolean getWifiLevelEventsOn() {
        return wifiLevelEventsOn;
    }

    public Integer getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    /**
     * Gets the current WiFi SSID to which the accessory is connected
     *
     * @return SSID as a string
     */
    public String getWifiSsid() {
        return wifiSsid;
    }

    /**
     * Returns true if the image is flipped horizontally or vertically
     *
     * @return flipped state
     */
    public boolean isFlipped() {
        // Unboxes both flags. Horizontal is read first, and when it is true, vertical is not read,
        // so only a null horizontal, or a null vertical after a false horizontal, throws.
        return getHorizontalFlip() || getVerticalFlip();
    }

    public Boolean isInStreaming() {
        // Returns true only for a stored TRUE, so null and false both give false.
        return Boolean.TRUE.equals(inStreaming);
    }

    /**
     * Gets the current night vision settings and returns the value of night vision enabled
     *
     * @return true if night vision mode is "on" or "auto"
     */
    public boolean isNightVisionEnabled() {
        // Calls equals on the stored mode, so the mode must be non-null or this throws
        // NullPointerException.
        return getNightVisionMode().equals(ON_STRING_VALUE) || getNightVisionMode().equals(AUTO_STRING_VALUE);
    }

    public Boolean isPirWakeUp() {
        return Boolean.TRUE.equals(pirWakeUp);
    }

    /**
     * Gets the current streaming mode setting and returns true if the mode is "on" or "onAlert"
     *
     * @return true if streaming is on
     */
    public boolean isStreamOn() {
        // Calls equals on the stored streaming mode, so that mode must be non-null.
        return getStreamingMode().equals(ON_STRING_VALUE) || getStreamingMode().equals(ON_ALERT_STRING_VALUE);
    }

    /**
     * Gets the mutable version of the configuration to allow copy edits on the object
     *
     * @return mutable wrapper around a copy of this configuration
     */
    public MutableConfiguration mutate() {
        // This goes through the copy constructor, so the audio stream object is still shared with
        // this instance.
        Configuration newConfig = new Configuration(this);
        // Changes made through the returned wrapper go to the new copy, not to this instance.
        return new MutableConfiguration(newConfig);
    }

    /**
     * Set audio detection state
     *
     * @param audioDetectionOn audio detection enabled state
     */
    void setAudioDetectionOn(Boolean audioDetectionOn) {
        // These plain setters are package-private, so outside this package a Configuration can
        // only be changed through the wrapper returned by edit() or mutate().
        this.audioDetectionOn = audioDetectionOn;
    }

    void setAudioDetectionSensitivity(Integer audioDetectionSensitivity) {
        this.audioDetectionSensitivity = audioDetectionSensitivity;
    }

    /**
     * Stores the reference given, with no copy.
     */
    void setAudioStream(AudioStream audioStream) {
        this.audioStream = audioStream;
    }

    void setBatteryCharging(Boolean batteryCharging) {
        this.batteryCharging = batteryCharging;
    }

    void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    void setBatteryLevelEventsOn(Boolean batteryLevelEventsOn) {
        this.batteryLevelEventsOn = batteryLevelEventsOn;
    }

    void setBatteryProfile(String batteryProfile) {
        this.batteryProfile = batteryProfile;
    }

    void setCameraMount(String cameraMount) {
        this.cameraMount = cameraMount;
    }

    void setCountry(String country) {
        this.country = country;
    }

    void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    void setDebugMsgToNode(Boolean debugMsgToNode) {
        this.debugMsgToNode = debugMsgToNode;
    }

    void setDecorativeMount(String decorativeMount) {
        this.decorativeMount = decorativeMount;
    }

    void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    void setFirmwareDate(String firmwareDate) {
        this.firmwareDate = firmwareDate;
    }

    void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    void setHomekitEnabled(Boolean homekitEnabled) {
        this.homekitEnabled = homekitEnabled;
    }

    void setHomekitIsAvailable(Boolean homekitIsAvailable) {
        this.homekitIsAvailable = homekitIsAvailable;
    }

    void setHorizontalFlip(Boolean horizontalFlip) {
        this.horizontalFlip = horizontalFlip;
    }

    void setInStreaming(Boolean inStreaming) {
        this.inStreaming = inStreaming;
    }

    void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    void setMicrophoneGain(Integer microphoneGain) {
        this.microphoneGain = microphoneGain;
    }

    void setMicrophoneOn(Boolean microphoneOn) {
        this.microphoneOn = microphoneOn;
    }

    void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    /**
     * Copies privacyMode from the source, the same field that toggleMotionDetection() flips.
     */
    void setMotionDetection(Configuration source) {
        this.privacyMode = source.privacyMode;
    }

    void setMotionDetectionSensitivity(Integer motionDetectionSensitivity) {
        this.motionDetectionSensitivity = motionDetectionSensitivity;
    }

    void setNightVisionIrLedsEnabled(Boolean nightVisionIrLedsEnabled) {
        this.nightVisionIrLedsEnabled = nightVisionIrLedsEnabled;
    }

    /**
     * Stores the caller's list itself, unlike the copy constructor, which makes a new list.
     */
    void setNtpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
    }

    /**
     * Takes a primitive int that is autoboxed, so this setter can never clear the value to null.
     */
    void setPirMaxClipLength(final int pirMaxClipLength) {
        this.pirMaxClipLength = pirMaxClipLength;
    }

    void setPirSensitivity(Integer pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    void setPirTestMode(Boolean pirTestMode) {
        this.pirTestMode = pirTestMode;
    }

    void setPirWakeUp(Boolean pirWakeUp) {
        this.pirWakeUp = pirWakeUp;
    }

    void setPowerSource(String powerSource) {
        this.powerSource = powerSource;
    }

    void setPrivacyMode(Boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    /**
     * Uses only the source's combined isFlipped() result. For example, a source with horizontal
     * true and vertical false gives this instance true on both axes. Null flags on the source can
     * throw.
     */
    void setRotation(Configuration source) {
        setFlipped(source.isFlipped());
    }

    void setSaveBattery(Boolean saveBattery) {
        this.saveBattery = saveBattery;
    }

    /**
     * Copies saveBattery from the source, including a null value.
     */
    void setSaveBatteryMode(Configuration source) {
        this.saveBattery = source.saveBattery;
    }

    /**
     * Stores the reference given. Only the copy constructor and copyVideoStream make new nested
     * objects.
     */
    void setSensorDimension(SensorDimension sensorDimension) {
        this.sensorDimension = sensorDimension;
    }

    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    void setSoftwarePtz(SoftwarePtz softwarePtz) {
        this.softwarePtz = softwarePtz;
    }

    void setSpeakerVolume(Integer speakerVolume) {
        this.speakerVolume = speakerVolume;
    }

    void setStreamingMode(String streamingMode) {
        this.streamingMode = streamingMode;
    }

    void setTimeInSync(Boolean timeInSync) {
        this.timeInSync = timeInSync;
    }

    void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    void setVerticalFlip(Boolean verticalFlip) {
        this.verticalFlip = verticalFlip;
    }

    /**
     * Stores the reference given, so a later setResolution() call changes this same object in
     * place.
     */
    void setVideoStream(VideoStream videoStream) {
        this.videoStream = videoStream;
    }

    void setWifiLevelEventsOn(Boolean wifiLevelEventsOn) {
        this.wifiLevelEventsOn = wifiLevelEventsOn;
    }

    /**
     * Stored as given; rescaleWiFi() is a separate static helper and is not applied here.
     */
    void setWifiSignalStrength(Integer wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    void setWifiSsid(String wifiSsid) {
        this.wifiSsid = wifiSsid;
    }
}
