/*
 * Turns an accessory's state and settings-screen choices into display text and configuration
 * values: a mount description, a microphone gain, a video resolution and whether PIR test mode is
 * shown. Every method reads the accessory given at construction and none of them changes it.
 */
package com.garnelix.circle.data.core.vo;

import android.content.Context;

import com.garnelix.circle.R;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.configuration.VideoStream;

import app.util.FirmwareVersionChecker;

import app.settings.AccessorySettingsFragment;

import accessory.config.CameraMount;

public class AccessorySettingsEnvironment {

    private Accessory accessory;

    public AccessorySettingsEnvironment(Accessory accessory) {
        this.accessory = accessory;
    }

    /**
     * Looks for a CameraMount whose key matches the stored decorative mount key and returns its
     * title. CUSTOM is skipped, so a custom key falls through and is shown as its raw text. An
     * empty key that matches nothing yields the STANDARD title.
     */
    private String getWiredMountDescription(Context context) {
        String wiredMountKey = accessory.configuration.getDecorativeMount();
        for (CameraMount mountType : CameraMount.values()) {
            if (mountType.getKey().equals(wiredMountKey) && mountType != CameraMount.CUSTOM)
                return context.getResources().getText(mountType.getTitleRes()).toString();
        }

        return wiredMountKey.isEmpty() ?
                context.getResources().getText(CameraMount.STANDARD.getTitleRes()).toString() :
                wiredMountKey;
    }

    /**
     * Returns null for any accessory that is not a Comet. A Comet that is neither wired nor of
     * unknown mount counts as battery mounted. An unknown mount therefore gets the wired
     * description.
     */
    public String getMountDescription(Context context) {
        if (!accessory.isComet()) return null;

        boolean cometBatteryMount = !accessory.isWiredMount() && !accessory.isUnknownMount();
        return cometBatteryMount
                ? context.getResources().getString(R.string.settings_accessory_camera_mount_battery)
                : getWiredMountDescription(context);
    }

    /**
     * Maps OFF, MID and HIGH to a gain of 0, 50 and 100. Any other level throws
     * IllegalArgumentException, and a null level throws NullPointerException from the enum switch.
     */
    public Integer getMicGain(AccessorySettingsFragment.MicrophoneLevel microphoneLevel) {
        switch (microphoneLevel) {
            case OFF:
                return 0;
            case MID:
                return 50;
            case HIGH:
                return 100;
            default:
                throw new IllegalArgumentException("Unknown microphone level: " + microphoneLevel);
        }
    }

    /**
     * Maps each screen resolution to the matching VideoStream resolution: RES_720 gives
     * RESOLUTION_720P. Unmatched values throw IllegalArgumentException, and a null throws
     * NullPointerException.
     */
    public VideoStream.VideoResolution getVideoResolution(AccessorySettingsFragment.Resolution resolution) {
        switch (resolution) {
            case RES_360:
                return VideoStream.VideoResolution.RESOLUTION_360P;
            case RES_720:
                return VideoStream.VideoResolution.RESOLUTION_720P;
            case RES_1080:
                return VideoStream.VideoResolution.RESOLUTION_1080P;
            default:
                throw new IllegalArgumentException("Unknown resolution: " + resolution);
        }
    }

    /**
     * All three conditions must hold. Because && short-circuits, the firmware check runs only for
     * Comet accessories with PIR wake-up.
     */
    public boolean isPirTestModeVisible() {
        return accessory.isComet() && accessory.isPirWakeUp() && FirmwareVersionChecker.supportsPirTestMode(accessory);
    }
}
