/*
 * Base for commands that write a JSON request and classify the JSON reply by its name and return
 * value. validateResponse turns a reply into a ResponseValidation. validateAndProcessResponse maps
 * that result to a standard completion for commands with no payload, while other subclasses switch
 * on the result themselves.
 */
package com.garnelix.circle.data.bleservice;

import json.ResponseParseException;

import android.text.TextUtils;

import app.util.WifiScanMock;

import logging.Logger2;

public abstract class RequestCommand extends BaseCommand {
    private static final String TAG = "RequestCommand";

    protected static final String BLE_TAG = "BLE_TAG_REQUEST_COMMAND";

    /**
     * Check that process response meet criteria, maps of pre-defined completion calls
     */
    protected void validateAndProcessResponse(String response, String expectedResponseName) {
        // SKIP_NOT_EXPECTED_COMMAND has no case, so replies to other requests and events are
        // ignored.
        ResponseValidation validation = validateResponse(response, expectedResponseName);

        switch (validation) {
            case COMMAND_OK:
                notifySuccess();
                break;

            case RETRY_REQUIRED:
                // Re-sends the request at once through the subclass's execute.
                execute();
                break;

            case COMMAND_FAILED:
                // The reply passes through removeSensitiveParamValues before it is put into the
                // error text.
                String log = removeSensitiveParamValues(response);
                String msg = "invalid json response: " + log;
                notifyError(msg);
                break;
            case COMMAND_NOT_ALLOWED:
                msg = "Command is not allowed for that BLE state: " + removeSensitiveParamValues(response);
                notifyErrorNoRetry(msg);
                break;
        }
    }

    protected ResponseValidation validateResponse(String response, String expectedResponseName) {
        Logger2.tagged(getClass().getSimpleName()).verbose("validateResponse");

        BaseResponse baseResponse;
        // A WiFi scan result that fails to parse falls back to a predefined result
        if (expectedResponseName.equals("getWifiScanResult")) {

            // A ResponseParseException here is logged and the predefined scan-result JSON is
            // validated in its place. For other names the same exception is not caught in this
            // method.
            try {
                baseResponse = mConverter.fromJson(response, BaseResponse.class);
            } catch (ResponseParseException e) {
                Logger2.tagged(getClass().getSimpleName()).error(e);
                String wifiScanResultJson = WifiScanMock.getWifiScanResultJson();
                baseResponse = mConverter.fromJson(wifiScanResultJson, BaseResponse.class);
            }
        } else {
            baseResponse = mConverter.fromJson(response, BaseResponse.class);
        }

        // Messages that parse to null and messages with a different name both count as not meant
        // for this command.
        if (baseResponse == null) {
            return ResponseValidation.SKIP_NOT_EXPECTED_COMMAND;
        }

        if (!TextUtils.equals(baseResponse.name, expectedResponseName)) {
            return ResponseValidation.SKIP_NOT_EXPECTED_COMMAND;
        }

        // Checks run in order: a missing return value fails, ok succeeds, busy, notStarted or
        // wrongState ask for a retry, notAllowed is refused, and any other value fails. For
        // example, a reply named reboot with return busy, checked against reboot, gives
        // RETRY_REQUIRED.
        if (baseResponse._return == null) {
            return ResponseValidation.COMMAND_FAILED;
        }

        if (TextUtils.equals(baseResponse._return, "ok")) {
            return ResponseValidation.COMMAND_OK;
        }

        if (TextUtils.equals(baseResponse._return, "busy")
                || TextUtils.equals(baseResponse._return, "notStarted")
                || TextUtils.equals(baseResponse._return, "wrongState")) {
            return ResponseValidation.RETRY_REQUIRED;
        }

        if (TextUtils.equals(baseResponse._return, "notAllowed")) {
            return ResponseValidation.COMMAND_NOT_ALLOWED;
        }

        return ResponseValidation.COMMAND_FAILED;
    }

    public RequestCommand(BleCameraPeripheral.CameraGatt gatt, int timeout, OnResult delegate) {
        super(gatt, timeout, delegate);
    }

    enum ResponseValidation {
        COMMAND_OK,
        RETRY_REQUIRED,
        COMMAND_FAILED,
        COMMAND_NOT_ALLOWED,
        SKIP_NOT_EXPECTED_COMMAND
    }
}
