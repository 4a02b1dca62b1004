package com.garnelix.circle.data;

import a7.f_2;

/**
 * Creates the JSON builder used by the app.
 */
public class ApiServiceFactory {

    /**
     * Creates a new builder with the extra converters registered.
     *
     * @return the builder.
     */
    public f_2 createService() {
       // A new f_2 is built on every call before k2.a_2.a is applied to it.
       return k2.a_2.a(new f_2());
    }
}
