package com.firebase.jobdispatcher;

import android.os.Bundle;

/**
 * Stands in for firebase-jobdispatcher's JobParameters (the library is not served on Maven
 * Central): what a scheduled job carries. {@code b} is getExtras.
 */
public interface JobParameters {
    String getTag();

    Bundle b();
}
