/*
 * Gets the application context through the singleton that CircleClientApplication's constructor
 * sets.
 */
package com.garnelix.circle.data.bleservice;

import android.content.Context;

import com.garnelix.circle.CircleClientApplication;

class AppContextProvider {
    Context getAppContext() {
        return CircleClientApplication.getInstance().getApplicationContext();
    }
}
