/*
 * Carries a login Bundle between activities for one minute. obtain rebuilds an instance from an
 * intent extra only when that Bundle holds a login time, and addInfoToIntent copies the Bundle
 * into another intent only while less than a minute has passed since that time.
 */
package com.garnelix.circle.domain.model;

import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;
import java.util.TimeZone;

public class SaveLoginInBackStackInfo {

    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000.
     */
    private static final long TIME_FOR_BACK_TO_LOGIN = 1 * 60 * 1000;

    private Bundle info;
    private long loginTime;

    private SaveLoginInBackStackInfo(Bundle info, long loginTime) {
        this.info = info;
        this.loginTime = loginTime;
    }

    public static void addInfoToIntent(SaveLoginInBackStackInfo info, Intent intent) {
        // A null info or one past its minute adds nothing, so obtain on the receiving side finds
        // no extra and returns null.
        if (info != null && info.needToBackToLogin()) {
            intent.putExtra("EXTRA_SAVE_FOR_MINUTE", info.getInfo());
        }
    }

    public static SaveLoginInBackStackInfo obtain(Intent intent) {
        SaveLoginInBackStackInfo info = null;
        if (intent.hasExtra("EXTRA_SAVE_FOR_MINUTE")) {
            Bundle b = intent.getBundleExtra("EXTRA_SAVE_FOR_MINUTE");
            // -1 marks a missing time, so a stored login time of exactly -1 is treated as absent
            // too.
            long lt = b.getLong("EXTRA_LOGIN_TIME", -1);
            if (lt != -1){
                info = new SaveLoginInBackStackInfo(b, lt);
            }
        }
        return info;
    }

    public boolean needToBackToLogin() {
        // The UTC calendar does not change the epoch millis compared here; a loginTime 45000 ms
        // ago passes, while one 60000 ms ago fails because the test is strictly less than.
        return info != null && (Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() - loginTime) < TIME_FOR_BACK_TO_LOGIN;
    }

    public Bundle getInfo() {
        return info;
    }
}
