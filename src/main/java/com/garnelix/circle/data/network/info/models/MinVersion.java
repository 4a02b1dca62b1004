/*
 * One name-and-version entry from Info's minVersions list.
 */
package com.garnelix.circle.data.network.info.models;

import b7.a_2;
import b7.c_2;

public class MinVersion {

    @a_2
    @c_2("Name")
    public String Name;

    @a_2
    @c_2("Version")
    public String Version;
}
