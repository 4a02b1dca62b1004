/*
 * Callback contract for middleware reports at three levels: fatal errors, warnings and plain
 * errors. Each enum begins with NONE and groups its codes by the LV, PB and DL prefixes. An
 * implementation receives the enum value together with a text message.
 */
package com.garnelix.circle.video;

public interface IMWErrorListener {
    enum MWFatalError {
        NONE,
        NO_MEMORY,
        LIBRARY_ERROR,
        FATAL_ERROR,
        LV_NODE_CONNECTION_SSL_FAILED,
        LV_BAD_REQUEST,
        LV_FORBIDDEN_RESPONSE,
        LV_BAD_ACCESSORY_ID,
        PB_FAILED_TO_GET_INIT_SEGMENT,
        PB_THE_END,
        DL_BAD_ACCESSORY_ID,
        DL_SSL_ISSUE,
        DL_INTERNAL_ERROR,
        DL_FORBIDDEN_RESPONSE
    };

    enum MWWarning {
        NONE,
        LV_RUN_OUT_OF_FRAMES_BEGIN,
        LV_RUN_OUT_OF_FRAMES_END,
        LV_CONNECTION_LOST,
        LV_NODE_HOST_NOT_FOUND,
        LV_NODE_CONNECTION_FAILED,
        LV_CONNECTION_TIMEOUT,
        LV_UNAUTHORIZED_ACSESS,
        LV_NODE_UNAVAILABLE,
        LV_CONNECTING,
        LV_RECONNECTION_DELAY,
        LV_CONNECTED,
        LV_FIRST_VIDEO_FRAME_AFTER_CONNECTION,
        LV_TIMER_STARTED_EXPIRING,
        LV_TIMER_STOPPED_LIVE,
        LV_STOPPED,
        LV_RESOLUTION_CHANGED,
        PB_BUFFER_RUNNING_OUT_OF_SEGMENTS,
        PB_RUN_OUT_OF_SEGMENTS_BEGIN,
        PB_RUN_OUT_OF_SEGMENTS_END,
        DL_FAILED_TO_GET_INIT_SEGMENT,
        DL_GOT_TOO_BIG_SEGMENT,
        DL_CONNECTION_ISSUE,
        DL_INTERNAL_ERROR,
        DL_BAD_SEGMENT_ID,
        DL_BAD_PERIOD_ID,
        DL_UNAUTHORIZED_ACSESS,
        DL_SERVICE_UNAVAILABLE,
        DL_RECONNECTION_DELAY,
        DL_RECONNECTED
    };

    enum MWError {
        NONE,
        DL_UNKNOWN_SERVER_RESPONSE,
        LV_ACCESSORY_NOT_FOUND,
        LV_UNKNOWN_NODE_RESPONSE,
        LV_TIMER_EXPIRES,
        LV_NODE_EMPTY
    };

    /**
     * The overload is chosen by the enum type of the first argument, so a null first argument
     * needs a cast to pick one.
     */
    void notify(MWFatalError error, String message);
    void notify(MWWarning error, String message);
    /**
     * Only the MWError overload returns a value, a boolean handed back to the caller.
     */
    boolean notify(MWError error, String message);
}
