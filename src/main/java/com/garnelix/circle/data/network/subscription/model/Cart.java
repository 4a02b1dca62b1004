package com.garnelix.circle.data.network.subscription.model;

import b7.c_2;

import java.net.URL;

/**
 * Object, that represents individual cart object
 */
public class Cart {

    /**
     * Links of a created cart, as returned by the cart endpoint.
     */
    @c_2("url")
    public URL url;

    @c_2("urlMoreInfo")
    public URL urlMoreInfo;
}
