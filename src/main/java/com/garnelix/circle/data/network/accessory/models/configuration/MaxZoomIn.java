/*
 * Holds a width and height pair and carries it across component boundaries as a Parcelable. The
 * Parcel constructor reads the fields in the order writeToParcel writes them, and CREATOR calls it
 * to rebuild instances or arrays.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import b7.ApiName;
import b7.PushRegistrar;

public class MaxZoomIn implements Parcelable {

    @PushRegistrar
    @ApiName("width")
    public int width;

    @PushRegistrar
    @ApiName("height")
    public int height;

    public MaxZoomIn() {
    }

    /**
     * Copy constructor; a null argument returns early, leaving width and height at 0 rather than
     * throwing.
     */
    public MaxZoomIn(MaxZoomIn maxZoomIn) {
        if(maxZoomIn == null) {
            return;
        }
        this.width = maxZoomIn.width;
        this.height = maxZoomIn.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor, width then height, or the two values would come
        // back swapped.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected MaxZoomIn(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public String toString() {
        return  "{\n" +
                "            width = " + width + "\n" +
                "            height = " + height + "\n" +
                "        }\n";
    }

    public static final Parcelable.Creator<MaxZoomIn> CREATOR = new Parcelable.Creator<MaxZoomIn>() {
        @Override
        public MaxZoomIn createFromParcel(Parcel source) {
            return new MaxZoomIn(source);
        }

        @Override
        public MaxZoomIn[] newArray(int size) {
            return new MaxZoomIn[size];
        }
    };
}
