/*
 * Passes each middleware report, formatted with its enum value and message, to a_2. Warnings go
 * through p, errors and fatal errors go through c, and the MWError overload always returns true.
 */
package com.garnelix.circle.video;

import ke.a_2;

public class MWErrorListener implements IMWErrorListener {
    private static final String TAG = "MWErrorListener";

    @Override
    public boolean notify(MWError error, String message) {
        a_2.e(getClass().getSimpleName())
            .c("Error from MW [" + error + "] message [" + message +
                        "]");

        return true;
    }

    @Override
    public void notify(MWWarning error, String message) {
        a_2.e(getClass().getSimpleName())
            .p("Warning from MW [" + error + "] message [" + message +
                              "]");
    }

    @Override
    public void notify(MWFatalError error, String message) {
        a_2.e(getClass().getSimpleName())
            .c("Fatal error from MW [" + error + "] message [" + message +
                              "]");
    }
}
