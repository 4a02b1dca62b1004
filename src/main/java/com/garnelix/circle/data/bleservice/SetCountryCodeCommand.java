/*
 * Asks the wificonfig module to apply a country code, then waits for an event that confirms it
 * instead of relying on the direct reply. execute serializes a setCountry request and writes it.
 * processResponse resends on RETRY_REQUIRED and fails on COMMAND_FAILED. Replies that
 * validateResponse marks as not belonging to this command are treated as candidate events. Only an
 * event-countryApplied event whose country matches the requested code completes the command. Other
 * events are logged, and the command keeps waiting until its timeout.
 */
package com.garnelix.circle.data.bleservice;

import android.text.TextUtils;

import b7.c_2;

import ke.a_2;

class SetCountryCodeCommand extends RequestCommand {
    private static final String TAG = "SetCountryCodeCommand";

    public static final String COMMAND_NAME = "setCountry";
    /**
     * This is longer than the 10 seconds used by the other commands here, because completion
     * depends on an asynchronous event.
     */
    public static final int COMMAND_TIMEOUT_SEC = 60;

    private final String mCountryCode;

    public SetCountryCodeCommand(String countryCode,
                                 BleCameraPeripheral.CameraGatt mCameraGatt,
                                 BaseCommand.OnResult mOnResult) {
        super(mCameraGatt, COMMAND_TIMEOUT_SEC, mOnResult);
        this.mCountryCode = countryCode;
    }

    @Override
    public void execute() {
        SetCountryCodeRequest req = new SetCountryCodeRequest(mCountryCode);
        final String json = mConverter.t(req);
        mCameraGatt.writeRequest(json);
    }

    /**
     * Returns true only for an event-countryApplied event that carries exactly the requested code.
     * For example, a request for "DE" passes with event-countryApplied/country "DE". It fails with
     * the same event carrying "FR", or with an event-placementApplied event.
     */
    boolean isValid(SetCountryCodeEvent event, String countryCode) {
        // A null event, for example from unparseable text, or a null code is logged and rejected
        // instead of causing an exception.
        if (event == null || countryCode == null) {
            a_2.e(getClass().getSimpleName()).a("#isValid called but: " + event + "x" + countryCode);
            return false;
        }
        boolean isEventSet = TextUtils.equals(event.name, "event-countryApplied");
        boolean isCountryReady = TextUtils.equals(event.countryCode, countryCode);

        return isEventSet && isCountryReady;
    }

    @Override
    public void processResponse(String response) {
        // COMMAND_OK has no case, so the direct acknowledgement alone never completes the command.
        switch (validateResponse(response, COMMAND_NAME)) {
            case RETRY_REQUIRED:
                execute();
                break;
            case SKIP_NOT_EXPECTED_COMMAND:
                final SetCountryCodeEvent event = mConverter.k(response, SetCountryCodeEvent.class);
                if (isValid(event, mCountryCode)) {
                    // The applied code is passed to the success notification as the result.
                    notifySuccess(mCountryCode);
                } else {
                    a_2.e(getClass().getSimpleName()).a("Unexpected event: " + response);
                    // keep going
                }
                break;
            case COMMAND_FAILED:
                a_2.e(getClass().getSimpleName()).c("Command failed: " + response);
                notifyError("Failed to configure placement, communication failed.");
                break;
        }
    }

    /**
     * This event is parsed from the same response text. isValid reads only its inherited name and
     * its country.
     */
    public static class SetCountryCodeEvent extends SubscribeEventCommand.EventResponse {
        @b7.a_2
        @c_2("placementLimitations")
        private String[] limitations;

        @b7.a_2
        @c_2("country")
        private String countryCode;

        @b7.a_2
        @c_2("ready")
        private boolean ready;
    }

    private static class SetCountryCodeRequest {
        @b7.a_2
        @c_2("module")
        private String module = "wificonfig";

        @b7.a_2
        @c_2("name")
        private String name = "setCountry";

        @b7.a_2
        @c_2("country")
        private String countryCode;

        public SetCountryCodeRequest(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
