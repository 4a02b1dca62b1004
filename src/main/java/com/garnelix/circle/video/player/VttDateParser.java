/*
 * Parses the timestamp text of a WebVTT cue into a Date with the fixed pattern in format;
 * instances from createInstance read it as UTC. Any parse failure is logged and gives null.
 */
package com.garnelix.circle.video.player;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import logging.Logger2;

public class VttDateParser {

    private static String TAG = VttDateParser.class.getName();
    /**
     * T and Z are quoted, so they must appear literally and Z sets no zone.
     */
    static String format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private DateFormat mDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);

    /**
     * Sets UTC; a parser built with the plain constructor would use the default zone.
     */
    static VttDateParser createInstance() {
        VttDateParser dateParser = new VttDateParser();
        TimeZone tz = TimeZone.getTimeZone("UTC");
        dateParser.mDateFormat.setTimeZone(tz);
        return dateParser;
    }

    public Date parse(String sourceString) {
        Date tmpDate = null;
        try {
            tmpDate = mDateFormat.parse(sourceString);
        } catch (Exception | Error e) {
            Logger2.tag(getClass().getSimpleName()).error("Failed to parse vtt date: " + sourceString);
        }

        return tmpDate;
    }
}
