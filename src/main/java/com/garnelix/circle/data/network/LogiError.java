/*
 * Turns a failed Retrofit call, or a raw response, into one of the constants and stores the
 * details on it. getLogiError(RetrofitError) handles a null error, a network failure, a missing
 * response and an unreadable answer itself. It passes every other error to getLogiError(Response),
 * which reads the device id header and the JSON body, then picks the constant by the body's
 * "error" name or else by status. The details live on the shared constant, so each call overwrites
 * what an earlier call stored on that same constant, and callers should read them right after
 * getting the result.
 */
package com.garnelix.circle.data.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;

/**
 * Errors of the cloud service, of the connection and of the app's own requests.
 * <p>
 * getLogiError reads the HTTP status and the JSON error body
 * {"error": "&lt;constant name&gt;", "message": "...", "lockpolicyDuration": minutes, "deviceId": "..."}.
 * A known "error" name wins; otherwise the status decides. The details of the latest
 * answer are kept on the constant (callers compare constants with ==).
 */
public enum LogiError {
    None,
    Unknown,
    Undefined,
    NotConnected,
    Unauthorized,
    NoAuth,
    ServiceNotReachable,
    ServiceOnMaintenance,
    InternalServerError,
    UnexpectedServerError,
    ClientUpdateRequired,
    AccountNotExist,
    AccountLocked,
    BadEmail,
    BadEmailOrPassword,
    BadPassword,
    SamePassword,
    InvalidNewPassword,
    BadAccessoryId,
    InvalidAccessoryId,
    AccessoryNotFound,
    AccessoriesMismatch,
    InvalidDeviceId,
    DeviceIdNotFound,
    InvalidDeviceToken,
    InvalidAccountForDevice,
    DuplicateDeviceToken,
    DuplicateDeviceSystemId;

    public static final String DEVICE_ID_HEADER = "X-Logi-DeviceId";

    /**
     * These fields are written by with, and logMessage also by getLogiError(RetrofitError). Being
     * volatile, each field's latest write is seen by reads on other threads.
     */
    private volatile int httpCode;
    private volatile String logiErrorString;
    private volatile String logMessage;
    private volatile int lockpolicyDuration;
    private volatile String deviceId;

    public int getHttpCode() {
        return httpCode;
    }

    /**
     * The service's own text for the error, or the constant's name when it sent none.
     */
    public String getLogiErrorString() {
        // An empty string counts as absent, so a body of {"message": ""} yields the constant's
        // name.
        return logiErrorString != null && !logiErrorString.isEmpty() ? logiErrorString : name();
    }

    public String getLogMessage() {
        return logMessage != null ? logMessage : name();
    }

    /**
     * Minutes an account stays locked (AccountLocked).
     */
    public int getLockpolicyDuration() {
        return lockpolicyDuration;
    }

    /**
     * Device id the service returned (header X-Logi-DeviceId, or "deviceId" of the body).
     */
    public String getDeviceId() {
        return deviceId;
    }

    public static LogiError getLogiError(RetrofitError error) {
        if (error == null) {
            return Unknown.with(0, null, "no error", 0, null);
        }
        Response response = error.getResponse();
        // A NETWORK kind wins even when a response exists. A dropped connection gives
        // ServiceNotReachable with status 0 and the cause's text in the log message. Any other
        // error with no response gives Unknown.
        if (response == null || error.getKind() == RetrofitError.Kind.NETWORK) {
            LogiError result = error.getKind() == RetrofitError.Kind.NETWORK ? ServiceNotReachable : Unknown;
            Throwable cause = error.getCause() != null ? error.getCause() : error;
            return result.with(0, null, result.name() + ": " + cause, 0, null);
        }
        // Because the body could not be converted, it is not parsed again. The status is kept and
        // the error string is null.
        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
            return UnexpectedServerError.with(response.getStatus(), null,
                    "Unreadable answer of " + error.getUrl() + " (" + response.getStatus() + ")", 0, null);
        }
        LogiError result = getLogiError(response);
        // This replaces the log message that with stored, adding the URL. For example, status 401
        // with a body that has no "error" and has "message": "expired" gives "Unauthorized (401)
        // <url>: expired".
        result.logMessage = result.name() + " (" + response.getStatus() + ") " + error.getUrl()
                + (result.logiErrorString != null ? ": " + result.logiErrorString : "");
        return result;
    }

    public static LogiError getLogiError(Response response) {
        if (response == null) {
            return Unknown.with(0, null, "no response", 0, null);
        }
        int status = response.getStatus();
        // The header takes precedence; the body's "deviceId" is used only when the header is
        // missing.
        String deviceId = HttpHelper.findStringByName(response.getHeaders(), DEVICE_ID_HEADER);
        JsonObject body = readBody(response);
        LogiError result = null;
        String message = null;
        int lockDuration = 0;
        if (body != null) {
            // The name is matched ignoring case, and an unknown name falls back to the status
            // below. So {"error":"badpassword"} with status 400 gives BadPassword, while
            // {"error":"Other"} with status 400 gives Unknown.
            result = byName(string(body, "error"));
            message = string(body, "message");
            JsonElement duration = body.get("lockpolicyDuration");
            // A missing, non-primitive or non-numeric "lockpolicyDuration" leaves the duration at
            // 0.
            if (duration != null && duration.isJsonPrimitive()) {
                try {
                    lockDuration = duration.getAsInt();
                } catch (NumberFormatException ignored) {
                    lockDuration = 0;
                }
            }
            if (deviceId == null) {
                deviceId = string(body, "deviceId");
            }
        }
        if (result == null) {
            result = byStatus(status);
        }
        return result.with(status, message, result.name() + " (" + status + ")"
                + (message != null ? ": " + message : ""), lockDuration, deviceId);
    }

    private LogiError with(int httpCode, String errorString, String logMessage, int lockpolicyDuration, String deviceId) {
        this.httpCode = httpCode;
        this.logiErrorString = errorString;
        this.logMessage = logMessage;
        this.lockpolicyDuration = lockpolicyDuration;
        this.deviceId = deviceId;
        return this;
    }

    private static LogiError byStatus(int status) {
        // Any 2xx status gives None, so a successful response passed here reports no error.
        if (status >= 200 && status < 300) {
            return None;
        }
        switch (status) {
            case 401:
                return Unauthorized;
            case 403:
                return NoAuth;
            case 410:
            case 426:
                return ClientUpdateRequired;
            case 500:
                return InternalServerError;
            case 502:
            case 504:
                return ServiceNotReachable;
            case 503:
                return ServiceOnMaintenance;
            default:
                // For example, 501 or 599 gives UnexpectedServerError, while 400, 404, 429 or 0
                // gives Unknown.
                return status > 500 ? UnexpectedServerError : Unknown;
        }
    }

    private static LogiError byName(String name) {
        if (name == null) {
            return null;
        }
        // This is a linear scan that returns the first constant matching ignoring case.
        for (LogiError error : values()) {
            if (error.name().equalsIgnoreCase(name)) {
                return error;
            }
        }
        return null;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // An object, an array or JSON null gives null; a number comes back as its text.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    /**
     * Error bodies come in memory (Retrofit reads them before failing); a body already read by a
     * converter is skipped.
     */
    private static JsonObject readBody(Response response) {
        TypedInput input = response.getBody();
        if (!(input instanceof TypedByteArray)) {
            return null;
        }
        // Malformed JSON yields null instead of throwing, so a bad body falls back to the status.
        try {
            byte[] bytes = ((TypedByteArray) input).getBytes();
            if (bytes == null || bytes.length == 0) {
                return null;
            }
            // The bytes are decoded as UTF-8; a top-level array or primitive gives null.
            JsonElement element = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
