package com.garnelix.circle.data.bleservice;

import b7.a_2;
import b7.c_2;

/**
 * Basic class for responses coming from devices
 */
class BaseResponse {
    @a_2
    @c_2(value = "name")
    String name;

    /**
     * "return" is a Java keyword, so the field carrying that JSON key is named _return.
     */
    @a_2
    @c_2(value = "return")
    String _return;
}
