/*
 * Response body of the info endpoint: a service version plus per-client minimum versions.
 */
package com.garnelix.circle.data.network.info.models;

import b7.a_2;
import b7.c_2;

import java.util.List;

public class Info {
    @a_2
    @c_2("Version")
    public String Version;

    @a_2
    @c_2("minVersions")
    public List<MinVersion> minVersions;
}
