/*
 * Holds a camera accessory's software PTZ settings as four nested objects that Gson fills from the
 * JSON fields named in the annotations. The object can be deep-copied, written to and rebuilt from
 * an Android Parcel, and asked for a field of view for one stream. The field-of-view lookup is
 * handed to FieldOfViewSelector and uses only the current position.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.garnelix.circle.domain.model.accessory.FieldOfView;

import app.camera.removal.FieldOfViewSelector;

/**
 * This class represents the software PTZ configuration of the accessory
 */
public class SoftwarePtz implements Parcelable {
    @Expose @SerializedName("currentPosition") public PtzPosition currentPosition;
    @Expose @SerializedName("homePosition") public PtzPosition homePosition;
    @Expose @SerializedName("maxZoomIn") public MaxZoomIn maxZoomIn;
    @Expose @SerializedName("maxZoomOut") public MaxZoomOut maxZoomOut;

    public SoftwarePtz(){}

    /**
     * Builds a new selector on every call and passes it currentPosition with the stream index;
     * homePosition and the zoom limits play no part in the result.
     */
    public FieldOfView getFieldOfView(String streamIndex) {
        FieldOfViewSelector fov = new FieldOfViewSelector();
        return fov.selectFieldOfView(currentPosition, streamIndex);
    }

    @Override
    public String toString() {
        return "{\n" +
                "        currentPosition = " + currentPosition + "\n" +
                "        homePosition = " + homePosition + "\n" +
                "        maxZoomIn = " + maxZoomIn + "\n" +
                "        maxZoomOut = " + maxZoomOut + "\n" +
                "    }\n";
    }

    /**
     * Each nested value is rebuilt through its own type's copy constructor, so the copy never
     * holds the same nested instances as swPtz and changing one leaves the other untouched.
     */
    public SoftwarePtz(SoftwarePtz swPtz) {
        currentPosition = new PtzPosition(swPtz.currentPosition);
        homePosition = new PtzPosition(swPtz.homePosition);
        maxZoomIn = new MaxZoomIn(swPtz.maxZoomIn);
        maxZoomOut = new MaxZoomOut(swPtz.maxZoomOut);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the reads in the Parcel constructor exactly (current, home,
        // zoom in, zoom out); swapping two writes would put values into the wrong fields on the
        // receiving side.
        out.writeParcelable(this.currentPosition, 0);
        out.writeParcelable(this.homePosition, 0);
        out.writeParcelable(this.maxZoomIn, 0);
        out.writeParcelable(this.maxZoomOut, 0);
    }

    protected SoftwarePtz(Parcel in) {
        // Each read passes the nested type's class loader so the parceled class can be resolved
        // when the object is restored in another context.
        this.currentPosition = in.readParcelable(PtzPosition.class.getClassLoader());
        this.homePosition = in.readParcelable(PtzPosition.class.getClassLoader());
        this.maxZoomIn = in.readParcelable(MaxZoomIn.class.getClassLoader());
        this.maxZoomOut = in.readParcelable(MaxZoomOut.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild SoftwarePtz objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<SoftwarePtz> CREATOR = new Parcelable.Creator<SoftwarePtz>() {
        @Override
        public SoftwarePtz createFromParcel(Parcel source){
            return new SoftwarePtz(source);
        }

        @Override
        public SoftwarePtz[] newArray(int size){
            return new SoftwarePtz[size];
        }
    };
}
