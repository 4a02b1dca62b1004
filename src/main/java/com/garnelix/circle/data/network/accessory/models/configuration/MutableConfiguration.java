/*
 * Keeps configuration edits in two places: most setters write the value into an optional base
 * Configuration, changed in place, and into a change-set Configuration built fresh in the
 * constructor. The change-set therefore gathers only the fields written since construction, and
 * getReadable hands it out. applyChanges sends the non-null fields it checks from an incoming
 * Configuration through those same setters. Each toggle method first copies the base's current
 * value into the change-set and then flips both, so the two end in step. With a null base, every
 * method writes to the change-set alone.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import com.garnelix.circle.domain.model.accessory.FieldOfView;

import java.util.List;

public class MutableConfiguration {
    //In general, the way mutableConfiguration works is that it returns any fields that get changed from toggle methods;
    //however, when you explicitly set a setting, it ONLY returns what is set.

    Configuration configuration;
    /**
     * Full configuration given to the constructor and edited in place, so whoever holds that same
     * object sees each write. It may be null, and every use of it here sits behind a null check;
     * setWifiLevelEventsOn is the one setter that leaves it alone.
     */
    Configuration baseConfiguration;

    /**
     * Passes each field of changes that is non-null through the matching setter, so the value
     * reaches both the base and the change-set. A null field is skipped, so nothing here can clear
     * a value. changes itself must not be null. Battery level, resolution and field of view, which
     * have setters in this class, have no branch here and stay as they were.
     */
    public void applyChanges(Configuration changes) {
        // Example: a changes object holding only a device name of Porch and a microphone gain of 5
        // leads to exactly two setter calls. The change-set then carries those two fields on top
        // of whatever earlier writes put there.
        if (changes.getDeviceName() != null) setDeviceName(changes.getDeviceName());
        if (changes.getModelNumber() != null) setModelNumber(changes.getModelNumber());
        if (changes.getSerialNumber() != null) setSerialNumber(changes.getSerialNumber());
        if (changes.getFirmwareVersion() != null) setFirmwareVersion(changes.getFirmwareVersion());
        if (changes.getFirmwareDate() != null) setFirmwareDate(changes.getFirmwareDate());
        if (changes.getCountry() != null) setCountry(changes.getCountry());
        if (changes.getCurrentTime() != null) setCurrentTime(changes.getCurrentTime());
        if (changes.getNtpServers() != null) setNtpServers(changes.getNtpServers());
        if (changes.getTimeInSync() != null) setTimeInSync(changes.getTimeInSync());
        if (changes.getTimeZone() != null) setTimeZone(changes.getTimeZone());
        if (changes.getWifiSsid() != null) setWifiSsid(changes.getWifiSsid());
        if (changes.getWifiSignalStrength() != null) setWifiSignalStrength(changes.getWifiSignalStrength());

        // This setter skips the base, so a wifi-level-events value from changes lands only in the
        // change-set.
        if (changes.getWifiLevelEventsOn() != null) {
            setWifiLevelEventsOn(changes.getWifiLevelEventsOn());
        }

        if (changes.getMacAddress() != null) {
            setMacAddress(changes.getMacAddress());
        }

        if (changes.getIpAddress() != null) {
            setIpAddress(changes.getIpAddress());
        }

        if (changes.getBatteryCharging() != null) {
            setBatteryCharging(changes.getBatteryCharging());
        }

        if (changes.getSensorDimension() != null) {
            setSensorDimension(changes.getSensorDimension());
        }

        if (changes.getHorizontalFlip() != null) {
            setHorizontalFlip(changes.getHorizontalFlip());
        }

        if (changes.getVerticalFlip() != null) {
            setVerticalFlip(changes.getVerticalFlip());
        }

        if (changes.getSoftwarePtz() != null) {
            setSoftwarePtz(changes.getSoftwarePtz());
        }

        if (changes.getMicrophoneOn() != null) {
            setMicrophoneOn(changes.getMicrophoneOn());
        }

        if (changes.getMicrophoneGain() != null) {
            setMicrophoneGain(changes.getMicrophoneGain());
        }

        if (changes.getSpeakerOn() != null) {
            setSpeakerOn(changes.getSpeakerOn());
        }

        if (changes.getSpeakerVolume() != null) {
            setSpeakerVolume(changes.getSpeakerVolume());
        }

        if (changes.getPrivacyMode() != null) {
            setPrivacyMode(changes.getPrivacyMode());
        }

        if (changes.getMotionDetectionSensitivity() != null) {
            setMotionDetectionSensitivity(changes.getMotionDetectionSensitivity());
        }

        if (changes.getAudioDetectionOn() != null) {
            setAudioDetectionOn(changes.getAudioDetectionOn());
        }

        if (changes.getAudioDetectionSensitivity() != null) {
            setAudioDetectionSensitivity(changes.getAudioDetectionSensitivity());
        }

        if (changes.getStreamingMode() != null) {
            setStreamingMode(changes.getStreamingMode());
        }

        if (changes.isInStreaming() != null) {
            setInStreaming(changes.isInStreaming());
        }

        if (changes.getVideoStream() != null) {
            setVideoStream(changes.getVideoStream());
        }

        if (changes.getAudioStream() != null) {
            setAudioStream(changes.getAudioStream());
        }

        if (changes.getLedEnabled() != null) {
            setLedEnabled(changes.getLedEnabled());
        }

        if (changes.getSaveBattery() != null) {
            setSaveBattery(changes.getSaveBattery());
        }

        if (changes.getBatteryLevelEventsOn() != null) {
            setBatteryLevelEventsOn(changes.getBatteryLevelEventsOn());
        }

        if (changes.getDebugMsgToNode() != null) {
            setDebugMsgToNode(changes.getDebugMsgToNode());
        }

        if (changes.getPowerSource() != null) {
            setPowerSource(changes.getPowerSource());
        }

        // Presence is tested with getNightVisionMode, while the value handed on comes from
        // isNightVisionEnabled and goes to a setter that takes a primitive boolean.
        if (changes.getNightVisionMode() != null) {
            setNightVisionMode(changes.isNightVisionEnabled());
        }

        // setNightVisionIrLedsEnabled takes a primitive boolean, so this null check is also what
        // keeps the unboxing from throwing.
        if (changes.getNightVisionIrLedsEnabled() != null) {
            setNightVisionIrLedsEnabled(changes.getNightVisionIrLedsEnabled());
        }

        if (changes.getPirMaxClipLength() != null) {
            setPirMaxClipLength(changes.getPirMaxClipLength());
        }

        if (changes.getCameraMount() != null) {
            setCameraMount(changes.getCameraMount());
        }

        if (changes.getBatteryProfile() != null) {
            setBatteryProfile(changes.getBatteryProfile());
        }

        if (changes.getDecorativeMount() != null) {
            setDecorativeMount(changes.getDecorativeMount());
        }

        if (changes.getPirSensitivity() != null) {
            setPirSensitivity(changes.getPirSensitivity());
        }

        if (changes.getPirTestMode() != null) {
            setPirTestMode(changes.getPirTestMode());
        }

        if (changes.getHomekitEnabled() != null) {
            setHomekitEnabled(changes.getHomekitEnabled());
        }

        if (changes.getHomekitIsAvailable() != null) {
            setHomekitIsAvailable(changes.getHomekitIsAvailable());
        }

        // Presence is tested with getPirWakeUp, while the value passed on comes from isPirWakeUp.
        if (changes.getPirWakeUp() != null) {
            setPirWakeUp(changes.isPirWakeUp());
        }
    }

    /**
     * Keeps the given base by reference and starts the change-set as a new Configuration, so the
     * change-set holds only what later calls write. The constructor is package-private, so only
     * code in this package can create one.
     */
    MutableConfiguration(Configuration baseConfiguration) {
        this.baseConfiguration = baseConfiguration;
        this.configuration = new Configuration();
    }


    /**
     * Shape shared by the plain setters in this class: write the value into the base when one
     * exists, then into the change-set. A null argument is stored as null in both, which, unlike
     * applyChanges, can clear a field.
     */
    public void setAudioDetectionOn(Boolean audioDetectionOn) {
        if (baseConfiguration != null) {
            baseConfiguration.setAudioDetectionOn(audioDetectionOn);
        }
        configuration.setAudioDetectionOn(audioDetectionOn);
    }

    public void setAudioDetectionSensitivity(Integer audioDetectionSensitivity) {
        if (baseConfiguration != null) {
            baseConfiguration.setAudioDetectionSensitivity(audioDetectionSensitivity);
        }
        configuration.setAudioDetectionSensitivity(audioDetectionSensitivity);
    }

    /**
     * Package-private, like setSerialNumber, so code outside this package changes these two fields
     * only through applyChanges.
     */
    void setModelNumber(String modelNumber) {
        if (baseConfiguration != null) {
            baseConfiguration.setModelNumber(modelNumber);
        }
        configuration.setModelNumber(modelNumber);
    }

    public void setDeviceName(String deviceName) {
        if (baseConfiguration != null) {
            baseConfiguration.setDeviceName(deviceName);
        }
        configuration.setDeviceName(deviceName);
    }

    void setSerialNumber(String serialNumber) {
        if (baseConfiguration != null) {
            baseConfiguration.setSerialNumber(serialNumber);
        }
        configuration.setSerialNumber(serialNumber);
    }

    public void setFirmwareVersion(String firmwareVersion) {
        if (baseConfiguration != null) {
            baseConfiguration.setFirmwareVersion(firmwareVersion);
        }
        configuration.setFirmwareVersion(firmwareVersion);
    }

    public void setFirmwareDate(String firmwareDate) {
        if (baseConfiguration != null) {
            baseConfiguration.setFirmwareDate(firmwareDate);
        }
        configuration.setFirmwareDate(firmwareDate);
    }

    public void setWifiSsid(String wifiSsid) {
        if (baseConfiguration != null) {
            baseConfiguration.setWifiSsid(wifiSsid);
        }
        configuration.setWifiSsid(wifiSsid);
    }

    public void setWifiSignalStrength(Integer wifiSignalStrength) {
        if (baseConfiguration != null) {
            baseConfiguration.setWifiSignalStrength(wifiSignalStrength);
        }
        configuration.setWifiSignalStrength(wifiSignalStrength);
    }

    /**
     * Since the base is skipped, the change-set is the only place this class keeps the value, and
     * the base's own value stays as it was.
     */
    public void setWifiLevelEventsOn(Boolean wifiLevelEventsOn) {
        this.configuration.setWifiLevelEventsOn(wifiLevelEventsOn);
        //Does not update baseConfiguration
    }

    public void setMacAddress(String macAddress) {
        if (baseConfiguration != null) {
            baseConfiguration.setMacAddress(macAddress);
        }
        configuration.setMacAddress(macAddress);
    }

    public void setIpAddress(String ipAddress) {
        if (baseConfiguration != null) {
            baseConfiguration.setIpAddress(ipAddress);
        }
        configuration.setIpAddress(ipAddress);
    }

    public void setBatteryCharging(Boolean charging) {
        if (baseConfiguration != null) {
            baseConfiguration.setBatteryCharging(charging);
        }
        configuration.setBatteryCharging(charging);
    }

    public void setSensorDimension(SensorDimension sensorDimension) {
        if (baseConfiguration != null) {
            baseConfiguration.setSensorDimension(sensorDimension);
        }
        configuration.setSensorDimension(sensorDimension);
    }

    public void setHorizontalFlip(Boolean horizontalFlip) {
        if (baseConfiguration != null) {
            baseConfiguration.setHorizontalFlip(horizontalFlip);
        }
        configuration.setHorizontalFlip(horizontalFlip);
    }

    public void setVerticalFlip(Boolean verticalFlip) {
        if (baseConfiguration != null) {
            baseConfiguration.setVerticalFlip(verticalFlip);
        }
        configuration.setVerticalFlip(verticalFlip);
    }

    public void setSoftwarePtz(SoftwarePtz softwarePtz) {
        if (baseConfiguration != null) {
            baseConfiguration.setSoftwarePtz(softwarePtz);
        }
        configuration.setSoftwarePtz(softwarePtz);
    }

    /**
     * Sets both the current and the home position of the software PTZ to fieldOfView's position,
     * in the base and in the change-set. A missing SoftwarePtz is created first on either side so
     * the field writes do not hit null. Other fields of an existing one keep their values.
     * fieldOfView must not be null, and applyChanges never calls this method.
     */
    public void setFieldOfView(FieldOfView fieldOfView) {
        if (baseConfiguration != null) {
            if (baseConfiguration.getSoftwarePtz() == null)
                baseConfiguration.setSoftwarePtz(new SoftwarePtz());
            baseConfiguration.getSoftwarePtz().currentPosition = fieldOfView.getPtzPosition();
            baseConfiguration.getSoftwarePtz().homePosition = fieldOfView.getPtzPosition();
        }
        if (configuration.getSoftwarePtz() == null)
            configuration.setSoftwarePtz(new SoftwarePtz());
        configuration.getSoftwarePtz().currentPosition = fieldOfView.getPtzPosition();
        configuration.getSoftwarePtz().homePosition = fieldOfView.getPtzPosition();
    }

    public void setMicrophoneOn(Boolean microphoneOn) {
        if (baseConfiguration != null) {
            baseConfiguration.setMicrophoneOn(microphoneOn);
        }
        configuration.setMicrophoneOn(microphoneOn);
    }

    public void setMicrophoneGain(Integer microphoneGain) {
        if (baseConfiguration != null) {
            baseConfiguration.setMicrophoneGain(microphoneGain);
        }
        configuration.setMicrophoneGain(microphoneGain);
    }

    public void setSpeakerOn(Boolean speakerOn) {
        if (baseConfiguration != null) {
            baseConfiguration.setSpeakerOn(speakerOn);
        }
        configuration.setSpeakerOn(speakerOn);
    }

    public void setSpeakerVolume(Integer speakerVolume) {
        if (baseConfiguration != null) {
            baseConfiguration.setSpeakerVolume(speakerVolume);
        }
        configuration.setSpeakerVolume(speakerVolume);
    }

    public void setPrivacyMode(Boolean privacyMode) {
        if (baseConfiguration != null) {
            baseConfiguration.setPrivacyMode(privacyMode);
        }
        configuration.setPrivacyMode(privacyMode);
    }

    public void setMotionDetectionSensitivity(Integer motionDetectionSensitivity) {
        if (baseConfiguration != null) {
            baseConfiguration.setMotionDetectionSensitivity(motionDetectionSensitivity);
        }
        configuration.setMotionDetectionSensitivity(motionDetectionSensitivity);
    }

    /**
     * Stores the string as given. The boolean overload and toggleStream only ever write onAlert or
     * off, but this method accepts any value, including null.
     */
    public void setStreamingMode(String streamingMode) {

        if (baseConfiguration != null) {
            baseConfiguration.setStreamingMode(streamingMode);
        }
        configuration.setStreamingMode(streamingMode);
    }

    public void setInStreaming(Boolean inStreaming) {
        if (baseConfiguration != null) {
            baseConfiguration.setInStreaming(inStreaming);
        }
        configuration.setInStreaming(inStreaming);
    }

    /**
     * Only direct callers reach this, because applyChanges has no battery-level branch;
     * setResolution below is reached the same way.
     */
    public void setBatteryLevel(Integer batteryLevel) {
        if (baseConfiguration != null) {
            baseConfiguration.setBatteryLevel(batteryLevel);
        }
        configuration.setBatteryLevel(batteryLevel);
    }

    public void setResolution(VideoStream.VideoResolution resolution) {
        if (baseConfiguration != null) {
            baseConfiguration.setResolution(resolution);
        }
        configuration.setResolution(resolution);
    }

    public void setVideoStream(VideoStream videoStream) {
        if (baseConfiguration != null) {
            baseConfiguration.setVideoStream(videoStream);
        }
        configuration.setVideoStream(videoStream);
    }

    public void setAudioStream(AudioStream audioStream) {
        if (baseConfiguration != null) {
            baseConfiguration.setAudioStream(audioStream);
        }
        configuration.setAudioStream(audioStream);
    }

    public void setLedEnabled(Boolean ledEnabled) {
        if (baseConfiguration != null) {
            baseConfiguration.setLedEnabled(ledEnabled);
        }
        configuration.setLedEnabled(ledEnabled);
    }

    public void setSaveBattery(Boolean saveBatteryMode) {
        if (baseConfiguration != null) {
            baseConfiguration.setSaveBattery(saveBatteryMode);
        }
        configuration.setSaveBattery(saveBatteryMode);
    }

    public void setBatteryLevelEventsOn(Boolean batteryLevelEventsOn) {
        if (baseConfiguration != null) {
            baseConfiguration.setBatteryLevelEventsOn(batteryLevelEventsOn);
        }
        configuration.setBatteryLevelEventsOn(batteryLevelEventsOn);
    }

    public void setDebugMsgToNode(Boolean debugMsgToNode) {
        if (baseConfiguration != null) {
            baseConfiguration.setDebugMsgToNode(debugMsgToNode);
        }
        configuration.setDebugMsgToNode(debugMsgToNode);
    }

    public void setPowerSource(String powerSource) {
        if (baseConfiguration != null) {
            baseConfiguration.setPowerSource(powerSource);
        }
        configuration.setPowerSource(powerSource);
    }

    public void setCountry(String country) {
        if (baseConfiguration != null) {
            baseConfiguration.setCountry(country);
        }
        configuration.setCountry(country);
    }

    public void setNtpServers(List<String> ntpServers) {
        if (baseConfiguration != null) {
            baseConfiguration.setNtpServers(ntpServers);
        }
        configuration.setNtpServers(ntpServers);
    }

    public void setCurrentTime(String currentTime) {
        if (baseConfiguration != null) {
            baseConfiguration.setCurrentTime(currentTime);
        }
        configuration.setCurrentTime(currentTime);
    }

    public void setTimeInSync(Boolean timeInSync) {
        if (baseConfiguration != null) {
            baseConfiguration.setTimeInSync(timeInSync);
        }
        configuration.setTimeInSync(timeInSync);
    }

    public void setTimeZone(String timeZone) {
        if (baseConfiguration != null) {
            baseConfiguration.setTimeZone(timeZone);
        }
        configuration.setTimeZone(timeZone);
    }

    /**
     * Takes a primitive boolean, so night vision mode cannot be set to null through this method.
     * applyChanges calls it only after its own presence check.
     */
    public void setNightVisionMode(boolean nightVision) {
        if (baseConfiguration != null) {
            baseConfiguration.setNightVisionMode(nightVision);
        }
        configuration.setNightVisionMode(nightVision);
    }

    /**
     * Maps true to onAlert and false to off, then goes through the string setter so both
     * configurations receive the string form.
     */
    public void setStreamingMode(boolean streamingMode) {
        setStreamingMode(streamingMode ? "onAlert" : "off");
    }

    public void setNightVisionIrLedsEnabled(boolean enabled) {

        if (baseConfiguration != null) {
            baseConfiguration.setNightVisionIrLedsEnabled(enabled);
        }
        configuration.setNightVisionIrLedsEnabled(enabled);
    }

    /**
     * Returns the change-set's value after its flip. The copy must come before the base flips. If
     * the value were copied afterwards, the change-set would take the already flipped value and
     * its own flip would turn it back, leaving it opposite to the base. Without a base, only the
     * change-set's own value is flipped, starting from whatever it already holds.
     */
    public boolean toggleRotation() {

        //Carry the base value over before both configurations are toggled
        if (baseConfiguration != null) {

            this.configuration.setRotation(baseConfiguration);
            baseConfiguration.toggleRotation();
        }

        return this.configuration.toggleRotation();
    }

    public void setPirMaxClipLength(Integer pirMaxClipLength) {
        if (baseConfiguration != null) {
            baseConfiguration.setPirMaxClipLength(pirMaxClipLength);
        }
        configuration.setPirMaxClipLength(pirMaxClipLength);
    }

    public void setCameraMount(String cameraMount) {
        if (baseConfiguration != null) {
            baseConfiguration.setCameraMount(cameraMount);
        }
        configuration.setCameraMount(cameraMount);
    }

    public void setBatteryProfile(String batteryProfile) {
        if (baseConfiguration != null) {
            baseConfiguration.setBatteryProfile(batteryProfile);
        }
        configuration.setBatteryProfile(batteryProfile);
    }

    public void setDecorativeMount(String decorativeMount) {
        if (baseConfiguration != null) {
            baseConfiguration.setDecorativeMount(decorativeMount);
        }
        configuration.setDecorativeMount(decorativeMount);
    }

    public void setPirSensitivity(Integer pirSensitivity) {
        if (baseConfiguration != null) {
            baseConfiguration.setPirSensitivity(pirSensitivity);
        }
        configuration.setPirSensitivity(pirSensitivity);
    }

    public void setPirTestMode(Boolean pirTestMode) {
        if (baseConfiguration != null) {
            baseConfiguration.setPirTestMode(pirTestMode);
        }
        configuration.setPirTestMode(pirTestMode);
    }

    public void setHomekitEnabled(Boolean homekitEnabled) {
        if (baseConfiguration != null) {
            baseConfiguration.setHomekitEnabled(homekitEnabled);
        }
        configuration.setHomekitEnabled(homekitEnabled);
    }

    public void setHomekitIsAvailable(Boolean homekitIsAvailable) {
        if (baseConfiguration != null) {
            baseConfiguration.setHomekitIsAvailable(homekitIsAvailable);
        }
        configuration.setHomekitIsAvailable(homekitIsAvailable);
    }

    public void setPirWakeUp(Boolean pirWakeUp) {
        if (baseConfiguration != null) {
            baseConfiguration.setPirWakeUp(pirWakeUp);
        }
        configuration.setPirWakeUp(pirWakeUp);
    }

    /**
     * Same copy-then-flip order as toggleRotation, applied to night vision; the value returned is
     * the change-set's.
     */
    public boolean toggleNightVision() {

        if (baseConfiguration != null) {

            this.configuration.setNightVisionMode(baseConfiguration);
            baseConfiguration.toggleNightVision();
        }

        return this.configuration.toggleNightVision();
    }

    /**
     * Copy-then-flip for the LED. If the base LED is on, the change-set is first set to on, the
     * base flips to off, and then the change-set flips to off, which is returned.
     */
    public boolean toggleLed() {

        if (baseConfiguration != null) {

            this.configuration.setLedEnabled(baseConfiguration);
            baseConfiguration.toggleLed();
        }

        return this.configuration.toggleLed();
    }

    /**
     * Copy-then-flip for motion detection. The copy goes through setMotionDetection, which takes
     * the whole base Configuration.
     */
    public boolean toggleMotionDetection() {

        if (baseConfiguration != null) {

            this.configuration.setMotionDetection(baseConfiguration);
            baseConfiguration.toggleMotionDetection();
        }

        return this.configuration.toggleMotionDetection();
    }

    /**
     * Copy-then-flip for save-battery state. The copy uses setSaveBatteryMode, while the plain
     * setter above is setSaveBattery.
     */
    public boolean toggleSaveBatteryState() {

        if (baseConfiguration != null) {
            this.configuration.setSaveBatteryMode(baseConfiguration);
            baseConfiguration.toggleSaveBatteryState();

        }

        return this.configuration.toggleSaveBatteryState();
    }

    /**
     * Copy-then-flip for the speaker, using the setSpeakerOn overload that takes a Configuration
     * rather than a Boolean.
     */
    public boolean toggleSpeaker() {

        if (baseConfiguration != null) {

            this.configuration.setSpeakerOn(baseConfiguration);
            baseConfiguration.toggleSpeaker();
        }

        return this.configuration.toggleSpeaker();
    }

    /**
     * Works on the streaming-mode string rather than a Boolean. It reads whether the base, or with
     * no base the change-set, is on, picks the opposite, and writes onAlert or off. Example: with
     * a base whose stream is on, the target is off. The base is set to off, the change-set copies
     * off from the base, and the method returns the change-set's isStreamOn reading of off.
     */
    @Deprecated
    public boolean toggleStream() {

        // Reads the base when present because it holds the full state; the change-set may not hold
        // a streaming mode yet.
        boolean isStreamEnabled = !(baseConfiguration != null ? baseConfiguration : configuration).isStreamOn();

        if (baseConfiguration != null) {

            baseConfiguration.setStreamingMode(isStreamEnabled ? "onAlert" : "off");
            // Copies the string from the base rather than computing it again, so both end up with
            // the same mode.
            this.configuration.setStreamingMode(baseConfiguration.getStreamingMode());
        } else {
            this.configuration.setStreamingMode(isStreamEnabled ? "onAlert" : "off");
        }
        return this.configuration.isStreamOn();
    }

    /**
     * Returns the live change-set itself, not a copy, so values written after this call also
     * appear in the returned object. The base is never returned here.
     */
    public Configuration getReadable(){
        return configuration;
    }
}
