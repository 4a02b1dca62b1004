/*
 * Gson model of one firmware description from the service: its id, creation time, download URL,
 * file name, content type, length, version, hash, release type, notes and whether the update is
 * required. toString lists every field.
 */
package com.garnelix.circle.data.network.accessory.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirmwareInfoResponse {
    @Expose
    @SerializedName("firmwareId")
    public String firmwareId;

    @Expose
    @SerializedName("created")
    public String created;

    @Expose
    @SerializedName("contentType")
    public String contentType;

    /**
     * Primitive, so an absent JSON value leaves 0 rather than null.
     */
    @Expose
    @SerializedName("length")
    public int length;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("filename")
    public String filename;

    /**
     * Primitive, so when the JSON omits this flag it reads as false.
     */
    @Expose
    @SerializedName("updateRequired")
    public boolean updateRequired;

    @Expose
    @SerializedName("version")
    public String version;

    @Expose
    @SerializedName("hash")
    public String hash;

    @Expose
    @SerializedName("releaseType")
    public String releaseType;

    @Expose
    @SerializedName("releaseNotes")
    public String releaseNotes;

    @Override
    public String toString() {
        return "FirmwareInfoResponse{" +
                "firmwareId='" + firmwareId + '\'' +
                ", created='" + created + '\'' +
                ", contentType='" + contentType + '\'' +
                ", length=" + length +
                ", url='" + url + '\'' +
                ", filename='" + filename + '\'' +
                ", updateRequired=" + updateRequired +
                ", version='" + version + '\'' +
                ", hash='" + hash + '\'' +
                ", releaseType='" + releaseType + '\'' +
                ", releaseNotes='" + releaseNotes + '\'' +
                '}';
    }
}
