/*
 * Describes the encoder settings of one video stream (size, frame rate, bitrate, key-frame
 * interval and profile), which travel as Gson JSON and as an Android Parcel. The settings are
 * filled from one of three preset resolutions, with the bitrate picked by the isCometAccessory
 * flag. The resolution can be recovered from the height alone. A key-frame interval that is not
 * positive is replaced by 40 whenever a preset is applied.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import logger.Logger;

public class VideoStream implements Parcelable {

    private static final int RESOLUTION_1080P_WIDTH = 1920;
    /**
     * The heights are the keys that getVideoResolution switches on, so the three must stay
     * distinct compile-time constants.
     */
    public static final int RESOLUTION_1080P_HEIGHT = 1080;
    private static final int RESOLUTION_1080P_FPS = 30;
    private static final int DEFAULT_KEY_FRAME_INTERVAL = 40;
    /**
     * Bitrates are in kbps: the COMET value is used when isCometAccessory is true and the KRYPTO
     * value otherwise.
     */
    private static final int RESOLUTION_1080P_BPS_COMET = 1500;
    private static final int RESOLUTION_1080P_BPS_KRYPTO = 1000;

    private static final int RESOLUTION_720P_WIDTH = 1280;
    public static final int RESOLUTION_720P_HEIGHT = 720;
    private static final int RESOLUTION_720P_FPS = 30;
    private static final int RESOLUTION_720P_BPS_COMET = 1000;
    private static final int RESOLUTION_720P_BPS_KRYPTO = 500;

    private static final int RESOLUTION_360P_WIDTH = 640;
    public static final int RESOLUTION_360P_HEIGHT = 360;
    private static final int RESOLUTION_360P_FPS = 30;
    private static final int RESOLUTION_360P_BPS_COMET = 500;
    private static final int RESOLUTION_360P_BPS_KRYPTO = 250;

    public static final String VIDEOSTREAM_PROFILE_MAIN = "main";

    public enum VideoResolution {
        RESOLUTION_360P,
        RESOLUTION_720P,
        RESOLUTION_1080P
    }

    @Expose @SerializedName("width") public int width;
    @Expose @SerializedName("height") public int height;
    @Expose @SerializedName("keyFrameInterval") public int keyFrameInterval;
    @Expose @SerializedName("fps") public int fps;
    @Expose @SerializedName("bitrateKbps") public int bitrateKbps;
    @Expose @SerializedName("profile") public String profile;

    /**
     * A new object starts with keyFrameInterval at 0, so construction always ends with the
     * interval set to the default of 40.
     */
    public VideoStream(VideoResolution videoResolution, boolean isCometAccessory) {
        setResolutionConfiguration(videoResolution, isCometAccessory);
    }

    public VideoResolution getVideoResolution() {
        VideoResolution videoResolution;

        // Only the height decides the result and the width is ignored. For example, height 480, or
        // 0 when the JSON lacked the field, falls to the default branch, returns 720P and logs the
        // mismatch.
        switch (this.height) {
            case RESOLUTION_360P_HEIGHT:
                videoResolution = VideoResolution.RESOLUTION_360P;
                break;
            case RESOLUTION_720P_HEIGHT:
                videoResolution = VideoResolution.RESOLUTION_720P;
                break;
            case RESOLUTION_1080P_HEIGHT:
                videoResolution = VideoResolution.RESOLUTION_1080P;
                break;
            default:
                videoResolution = VideoResolution.RESOLUTION_720P;
                Logger.withTag(this.getClass().getSimpleName()).log("Got video height that could not be set by any resolution type");
        }

        return videoResolution;
    }

    /**
     * Overwrites width, height, fps, bitrate and profile from the chosen preset. The current
     * key-frame interval is kept unless it is zero or negative. Passing a null resolution makes
     * the switch throw NullPointerException.
     */
    public void setResolutionConfiguration(VideoResolution videoResolution, boolean isCometAccessory) {
        switch (videoResolution) {
            case RESOLUTION_360P:
                this.width = RESOLUTION_360P_WIDTH;
                this.height = RESOLUTION_360P_HEIGHT;
                this.fps = RESOLUTION_360P_FPS;
                this.bitrateKbps = isCometAccessory ? RESOLUTION_360P_BPS_COMET : RESOLUTION_360P_BPS_KRYPTO;
                this.profile = VIDEOSTREAM_PROFILE_MAIN;
                break;
            case RESOLUTION_720P:
                this.width = RESOLUTION_720P_WIDTH;
                this.height = RESOLUTION_720P_HEIGHT;
                this.fps = RESOLUTION_720P_FPS;
                // For example, 720P on a Comet accessory gives 1280x720 at 30 fps and 1000 kbps,
                // and on any other accessory 500 kbps.
                this.bitrateKbps = isCometAccessory ? RESOLUTION_720P_BPS_COMET : RESOLUTION_720P_BPS_KRYPTO;
                this.profile = VIDEOSTREAM_PROFILE_MAIN;
                break;
            case RESOLUTION_1080P:
                this.width = RESOLUTION_1080P_WIDTH;
                this.height = RESOLUTION_1080P_HEIGHT;
                this.fps = RESOLUTION_1080P_FPS;
                this.bitrateKbps = isCometAccessory ? RESOLUTION_1080P_BPS_COMET : RESOLUTION_1080P_BPS_KRYPTO;
                this.profile = VIDEOSTREAM_PROFILE_MAIN;
                break;
        }

        // Runs after the preset so that an interval already set, such as 60, survives a resolution
        // change, while 0 or -5 becomes 40.
        if (!new KeyFrameIntervalValidator().isValid(this.keyFrameInterval)) {
            this.keyFrameInterval = DEFAULT_KEY_FRAME_INTERVAL;
        }
    }

    @Override
    public String toString() {
        return "{\n" +
                "        width = " + width + "\n" +
                "        height = " + height + "\n" +
                "        keyFrameInterval = " + keyFrameInterval + "\n" +
                "        fps = " + fps + "\n" +
                "        bitrateKbps = " + bitrateKbps + "\n" +
                "        profile = " + profile + "\n" +
                "    }\n";
    }

    /// Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in the Parcel constructor one-for-one, or the
        // integer fields would be read back shifted.
        out.writeInt(this.width);
        out.writeInt(this.height);
        out.writeInt(this.keyFrameInterval);
        out.writeInt(this.fps);
        out.writeInt(this.bitrateKbps);
        out.writeString(this.profile);
    }

    protected VideoStream(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.keyFrameInterval = in.readInt();
        this.fps = in.readInt();
        this.bitrateKbps = in.readInt();
        this.profile = in.readString();
    }

    public static final Creator<VideoStream> CREATOR = new Creator<VideoStream>() {
        @Override
        public VideoStream createFromParcel(Parcel source) {
            return new VideoStream(source);
        }

        @Override
        public VideoStream[] newArray(int size) {
            return new VideoStream[size];
        }
    };

    /**
     * Treats only intervals strictly above 0 as valid, so 1 passes and 0 does not.
     */
    private class KeyFrameIntervalValidator {
        static final int INVALID_KEY_FRAME_INTERVAL = 0;

        boolean isValid(int keyFrameInterval) {
            return keyFrameInterval > INVALID_KEY_FRAME_INTERVAL;
        }
    }
}
