/*
 * Holds a sensor's width and height, read from and written to JSON through Gson and passed between
 * Android components as a Parcelable.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SensorDimension implements Parcelable {
    @Expose @SerializedName("width") public int width;
    @Expose @SerializedName("height") public int height;

    public SensorDimension() {
    }

    /**
     * Writes width then height. The Parcel constructor reads them back in this same order, so the
     * two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Copies both values from source, which must not be null.
     */
    public SensorDimension(SensorDimension source) {

        this.width = source.width;
        this.height = source.height;
    }

    protected SensorDimension(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<SensorDimension> CREATOR = new Creator<SensorDimension>() {
        @Override
        public SensorDimension createFromParcel(Parcel source) {
            return new SensorDimension(source);
        }

        @Override
        public SensorDimension[] newArray(int size) {
            return new SensorDimension[size];
        }
    };

    /**
     * Returns 0 because the object holds only two ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "{\n" +
                "        width = " + width + '\n' +
                "        height = " + height + '\n' +
                "    }\n";
    }
}
