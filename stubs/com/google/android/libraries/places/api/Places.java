package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Stands in for the Places SDK entry point (com.google.android.libraries.places:places is served
 * only from Google's own repository, not Maven Central). Remembers that it was initialized; the
 * stand-in autocomplete looks places up with the platform Geocoder.
 */
public final class Places {
    private static Context context;

    private Places() {
    }

    public static synchronized void initialize(Context appContext, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API key must not be empty");
        }
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }
}
