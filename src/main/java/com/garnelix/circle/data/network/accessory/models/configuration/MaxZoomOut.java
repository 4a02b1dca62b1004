/*
 * Stores a width and height pair that travels between components as a Parcelable. CREATOR rebuilds
 * objects through the protected Parcel constructor, which reads fields in the same order
 * writeToParcel writes them, and also supplies typed arrays.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import b7.ApiName;
import b7.PushRegistrar;

public class MaxZoomOut implements Parcelable {

    @PushRegistrar
    @ApiName("width")
    public int width;

    @PushRegistrar
    @ApiName("height")
    public int height;

    public MaxZoomOut() {
    }

    /**
     * Copying from null is allowed and yields a zero width and height, the same as the no-argument
     * constructor.
     */
    public MaxZoomOut(MaxZoomOut maxZoomOut) {
        if(maxZoomOut == null) {
            return;
        }

        this.width = maxZoomOut.width;
        this.height = maxZoomOut.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width is written before height; the Parcel constructor relies on this exact order to
        // restore them.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected MaxZoomOut(Parcel in) {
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

    public static final Parcelable.Creator<MaxZoomOut> CREATOR = new Parcelable.Creator<MaxZoomOut>() {
        @Override
        public MaxZoomOut createFromParcel(Parcel source) {
            return new MaxZoomOut(source);
        }

        @Override
        public MaxZoomOut[] newArray(int size) {
            return new MaxZoomOut[size];
        }
    };
}
