package com.facebook.stetho;

/**
 * Stands in for the resource class of the Stetho debug library, whose merged ids some screens
 * read. Stetho is not served on Maven Central, so these ids point at the same resources in the
 * app's own R class.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int icon = com.garnelix.circle.R.id.icon;
        public static final int image = com.garnelix.circle.R.id.image;
        public static final int search_close_btn = com.garnelix.circle.R.id.search_close_btn;
        public static final int title = com.garnelix.circle.R.id.title;

        private id() {
        }
    }
}
