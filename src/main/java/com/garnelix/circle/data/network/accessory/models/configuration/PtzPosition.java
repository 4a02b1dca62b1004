/*
 * Stores one crop window as four ints that Gson maps from JSON, that can be copied into a separate
 * object, and that travel between components through a Parcel. Unlike a nullable Integer, each
 * value is a primitive, so a field missing from the JSON stays zero.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A crop window of the sensor (software PTZ): x, y of its top left corner, and the bottom right
 * corner as width, height, in sensor pixels.
 */
public class PtzPosition implements Parcelable {
    @Expose @SerializedName("x") public int x;
    @Expose @SerializedName("y") public int y;
    @Expose @SerializedName("width") public int width;
    @Expose @SerializedName("height") public int height;

    public PtzPosition() {
    }

    /**
     * Values are stored as given, with no check of range or sign.
     */
    public PtzPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copy constructor. A null source leaves every value at zero.
     */
    public PtzPosition(PtzPosition position) {
        if (position == null) {
            return;
        }
        // Field-by-field copy, so later edits to this object leave the source as it was.
        this.x = position.x;
        this.y = position.y;
        this.width = position.width;
        this.height = position.height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints are written in this fixed order, and the Parcel constructor reads them
        // back in the same order, so swapping lines in one place would mix up the fields.
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected PtzPosition(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    @Override
    public String toString() {
        return "{\n" +
                "            x = " + x + "\n" +
                "            y = " + y + "\n" +
                "            width = " + width + "\n" +
                "            height = " + height + "\n" +
                "        }\n";
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<PtzPosition> CREATOR = new Parcelable.Creator<PtzPosition>() {
        @Override
        public PtzPosition createFromParcel(Parcel source) {
            return new PtzPosition(source);
        }

        @Override
        public PtzPosition[] newArray(int size) {
            return new PtzPosition[size];
        }
    };
}
