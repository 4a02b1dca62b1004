/*
 * Holds an accessory's plan and feature flags and carries them between Android components as a
 * Parcelable. An instance starts from the defaults below through the no-argument constructor, or
 * is rebuilt from a Parcel through the protected constructor that CREATOR calls. writeToParcel and
 * that constructor must agree on field order. Two derived views combine the flags: isPremiumPlan
 * and getPlanFeatures.
 */
package com.garnelix.circle.data.network.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import b7.c_2;

import com.garnelix.circle.domain.model.activity.SupportedPlanFeatures;

public class AccessoryStaticSettings implements Parcelable {

    /**
     * Defaults to 1, while every boolean flag defaults to false, so an unfilled instance reports a
     * non-paid, non-trial plan with every feature off.
     */
    @c_2("rollingFileView")
    private int rollingFileView = 1;

    @c_2("isPaidPlan")
    private boolean isPaidPlan = false;

    @c_2("isTrialPlan")
    private boolean isTrialPlan = false;

    @c_2("shareLiveStream")
    private boolean shareLiveStream = false;

    @c_2("customMibeVel")
    private boolean customMibeVel = false;

    @c_2("motionZones")
    private boolean motionZones = false;

    @c_2("advancedNotificationFilters")
    private boolean advancedNotificationFilters = false;

    @c_2("advancedTimelineFilters")
    private boolean advancedTimelineFilters = false;

    public AccessoryStaticSettings() {
    }

    public int getRollingFileView() {
        return rollingFileView;
    }

    public boolean isPaidPlan() {
        return isPaidPlan;
    }

    /**
     * True when either plan flag is set: isTrialPlan true with isPaidPlan false gives true, and
     * the result is false only when both are false.
     */
    public boolean isPremiumPlan() {
        return isTrialPlan() || isPaidPlan();
    }

    public boolean isTrialPlan() {
        return isTrialPlan;
    }

    public boolean isShareLiveStream() {
        return shareLiveStream;
    }

    public boolean isCustomMibeVel() {
        return customMibeVel;
    }

    public boolean isMotionZones() {
        return motionZones;
    }

    public boolean isAdvancedNotificationFilters() {
        return advancedNotificationFilters;
    }

    public boolean isAdvancedTimelineFilters() {
        return advancedTimelineFilters;
    }

    /**
     * Builds a new SupportedPlanFeatures from two of the flags only, advancedTimelineFilters then
     * motionZones, in that argument order.
     */
    public SupportedPlanFeatures getPlanFeatures() {
        return new SupportedPlanFeatures(advancedTimelineFilters, motionZones);
    }

    @Override
    public String toString() {
        return new StringBuilder(this.getClass().getSimpleName()).append("\n")
                .append("rollingFileView=").append(rollingFileView).append("\n")
                .append("isPaidPlan=").append(isPaidPlan).append("\n")
                .append("isTrialPlan=").append(isTrialPlan).append("\n")
                .append("shareLiveStream=").append(shareLiveStream).append("\n")
                .append("customMibeVel=").append(customMibeVel).append("\n")
                .append("motionZones=").append(motionZones).append("\n")
                .append("advancedTimelineFilters=").append(advancedTimelineFilters).append("\n")
                .toString();
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one int, then seven booleans as bytes 1 or 0. The Parcel constructor reads them
        // back in exactly this order, so any added, removed or reordered field must change both
        // places, or every later field lands in the wrong slot.
        dest.writeInt(this.rollingFileView);
        dest.writeByte(this.isPaidPlan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTrialPlan ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shareLiveStream ? (byte) 1 : (byte) 0);
        dest.writeByte(this.customMibeVel ? (byte) 1 : (byte) 0);
        dest.writeByte(this.motionZones ? (byte) 1 : (byte) 0);
        dest.writeByte(this.advancedNotificationFilters ? (byte) 1 : (byte) 0);
        dest.writeByte(this.advancedTimelineFilters ? (byte) 1 : (byte) 0);
    }

    protected AccessoryStaticSettings(Parcel in) {
        this.rollingFileView = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        this.isPaidPlan = in.readByte() != 0;
        this.isTrialPlan = in.readByte() != 0;
        this.shareLiveStream = in.readByte() != 0;
        this.customMibeVel = in.readByte() != 0;
        this.motionZones = in.readByte() != 0;
        this.advancedNotificationFilters = in.readByte() != 0;
        this.advancedTimelineFilters = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances from a
     * parcel.
     */
    public static final Parcelable.Creator<AccessoryStaticSettings> CREATOR = new Parcelable.Creator<AccessoryStaticSettings>() {
        public AccessoryStaticSettings createFromParcel(Parcel source) {
            return new AccessoryStaticSettings(source);
        }

        public AccessoryStaticSettings[] newArray(int size) {
            return new AccessoryStaticSettings[size];
        }
    };
}
