/*
 * Holds one access point parsed from JSON, plus a password field that the JSON never fills.
 */
package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

public class WifiAP implements Comparable<WifiAP> {
    @a_2
    @c_2("wifiSsid")
    public String wifiSsid;

    @a_2
    @c_2("signal")
    public int signal;

    @a_2
    @c_2("security")
    public String security;

    public String psw; //Not part of the JSON response

    // Stronger signal sorts first
    @Override
    public int compareTo(WifiAP another) {
        // The order is descending by signal. For example, comparing signal 5 with signal 3 returns
        // -1, so 5 sorts first; equal signals return 0.
        if (this.signal > another.signal) {
            return -1;
        }
        return (this.signal == another.signal) ? 0 : 1;
    }
}
