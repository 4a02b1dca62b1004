/*
 * Holds the metadata that describes one diagnostics file and is sent as a part alongside it; every
 * field carries a_2 and a c_2 key equal to its own name.
 */
package com.garnelix.circle.data.network.diagnostics.models;

import b7.a_2;
import b7.c_2;

public class ClientDiagnosticsInfo {

    @a_2
    @c_2("created")
    public String created;

    @a_2
    @c_2("filename")
    public String filename;

    @a_2
    @c_2("contentType")
    public String contentType;

    @a_2
    @c_2("length")
    public int length;

    @a_2
    @c_2("hash")
    public String hash;

    @a_2
    @c_2("deviceType")
    public String deviceType;

    @a_2
    @c_2("osVersion")
    public String osVersion;

    @a_2
    @c_2("osLanguage")
    public String osLanguage;

    @a_2
    @c_2("deviceModel")
    public String deviceModel;
}
