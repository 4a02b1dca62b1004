/*
 * Holds the camera stream's audio sample rate, which Gson fills from JSON, and passes it between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * single field the same way.
 */
package com.garnelix.circle.data.network.accessory.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Audio encoding settings of the camera stream. sampleRate (Hz) stays null when the camera
 * reports none.
 */
public class AudioStream implements Parcelable {
    @Expose @SerializedName("sampleRate") public Integer sampleRate;

    public AudioStream() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue, unlike writeInt, records a type tag, so a null rate survives the trip and
        // reads back as null.
        dest.writeValue(this.sampleRate);
    }

    protected AudioStream(Parcel in) {
        this.sampleRate = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "{\n" +
                "        sampleRate = " + sampleRate + "\n" +
                "    }\n";
    }

    /**
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<AudioStream> CREATOR = new Parcelable.Creator<AudioStream>() {
        @Override
        public AudioStream createFromParcel(Parcel source) {
            return new AudioStream(source);
        }

        @Override
        public AudioStream[] newArray(int size) {
            return new AudioStream[size];
        }
    };
}
