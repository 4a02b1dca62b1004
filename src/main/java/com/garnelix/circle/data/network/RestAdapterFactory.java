/*
 * Builds Retrofit RestAdapters, and every create overload ends in create(url, timeoutMs). That
 * method sets the endpoint through endpointFor, a URL-connection client with equal connect and
 * read timeouts, a Gson converter using the shared GSON, and an interceptor that adds User-Agent.
 * Each URL getter reads the environment mode from the preferences on every call, so a change to
 * the stored mode affects adapters built afterwards and not ones already built. The DEBUG host and
 * port are also read from the system properties on every call.
 */
package com.garnelix.circle.data.network;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.accessory.models.comands.CommandStateResponse;
import com.garnelix.circle.data.ApiServiceFactory;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import app.response.ResponseContext;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;


import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Request;
import retrofit.client.UrlConnectionClient;
import retrofit.converter.GsonConverter;

/**
 * Builds the Retrofit adapters of the cloud service. The service host follows the environment
 * stored in ApplicationPreferences (ENVIRONMENT_MODE). DEBUG talks to a service on this machine:
 * host and port come from the system properties circle.debug.host and circle.debug.port
 * (localhost and DEFAULT_DEBUG_PORT when unset).
 */
public class RestAdapterFactory {

    public static final String DEBUG_HOST_PROPERTY = "circle.debug.host";
    public static final String DEBUG_PORT_PROPERTY = "circle.debug.port";
    public static final String DEFAULT_DEBUG_HOST = "localhost";
    /**
     * This port is also used when circle.debug.port is set but is not an integer after trimming.
     */
    public static final int DEFAULT_DEBUG_PORT = 8089;

    private static final int HTTPS_PORT = 443;
    /**
     * The 30 000 ms limit applies separately to connecting and to each read.
     */
    private static final long DEFAULT_TIMEOUT_MS = 30 * 1000;

    public enum EnvironmentMode {
        PRODUCTION("PRODUCTION", "api.example", "support.example"),
        STAGING("STAGING", "api.staging.example", "support.staging.example"),
        DEBUG("DEBUG", null, null);

        private final String value;
        private final String apiHost;
        private final String supportHost;

        EnvironmentMode(String value, String apiHost, String supportHost) {
            this.value = value;
            this.apiHost = apiHost;
            this.supportHost = supportHost;
        }

        /**
         * The text stored under ENVIRONMENT_MODE and shown in the environment switch.
         */
        public String getValue() {
            return value;
        }

        /**
         * The mode stored as value; anything unknown or empty is PRODUCTION.
         */
        public static EnvironmentMode getModeName(String value) {
            for (EnvironmentMode mode : values()) {
                // Matching ignores case, and a null value matches nothing, so null gives
                // PRODUCTION and "staging" gives STAGING.
                if (mode.value.equalsIgnoreCase(value)) {
                    return mode;
                }
            }
            return PRODUCTION;
        }

        String getApiUrl() {
            // DEBUG has no hosts, so its URLs come from the debug properties. The other modes give
            // https URLs with no port, which leaves the default https port.
            return this == DEBUG ? getDebugUrl() : "https://" + apiHost;
        }

        String getSupportUrl() {
            return this == DEBUG ? getDebugUrl() : "https://" + supportHost;
        }

        int getPort() {
            // 443 matches the implicit port of the https URLs above; DEBUG reports the property
            // port.
            return this == DEBUG ? getDebugPort() : HTTPS_PORT;
        }
    }

    /** The app's JSON builder (renamed field names, Joda DateTime) plus the command-state reader. */
    private static final Gson GSON = new ApiServiceFactory().createService()
            .registerTypeAdapterFactory(new ResponseContextFactory())
            .build();

    public static RestAdapter create() {
        return create(getUrl());
    }

    public static RestAdapter create(String url) {
        return create(url, DEFAULT_TIMEOUT_MS);
    }

    /**
     * timeoutMs is cast to int, so it must stay at or below Integer.MAX_VALUE milliseconds. Log
     * level NONE means no request or response is logged.
     */
    public static RestAdapter create(String url, long timeoutMs) {
        return new RestAdapter.Builder()
                .setEndpoint(endpointFor(url))
                .setClient(new TimeoutClient((int) timeoutMs))
                .setConverter(new GsonConverter(GSON))
                .setRequestInterceptor(new UserAgentInterceptor())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
    }

    /**
     * Account, location and e-mail services live on the cloud API host.
     */
    public static RestAdapter createAccountServiceAdaper() {
        // This yields the same endpoint as create().
        return create(getUrl());
    }

    public static RestAdapter createSupportCaseCreationAdapter() {
        return create(getEnvironmentMode().getSupportUrl());
    }

    public static String getSalesforceUrl() {
        return getEnvironmentMode().getSupportUrl();
    }

    public static String getUrl() {
        return getEnvironmentMode().getApiUrl();
    }

    /**
     * The service address handed to a camera during setup (as host and port).
     */
    public static String getUrlForAccessory() {
        EnvironmentMode mode = getEnvironmentMode();
        return mode == EnvironmentMode.DEBUG ? "http://" + getDebugHost() : mode.getApiUrl();
    }

    public static int getPort() {
        return getEnvironmentMode().getPort();
    }

    public static EnvironmentMode getEnvironmentMode() {
        CircleClientApplication app = CircleClientApplication.getInstance();
        ApplicationPreferences preferences = app != null ? app.getPreferences() : null;
        // With no application instance or preferences yet, the mode reads null and so resolves to
        // PRODUCTION.
        return EnvironmentMode.getModeName(preferences != null ? preferences.getEnvironmentMode() : null);
    }

    /**
     * In DEBUG every server the app calls (cloud, support, a camera's node, the connectivity check)
     * is the one on this machine; the address keeps only its path.
     */
    static String endpointFor(String url) {
        if (getEnvironmentMode() != EnvironmentMode.DEBUG || url.startsWith(getDebugUrl())) {
            return url;
        }
        String path = URI.create(url).getRawPath();
        return getDebugUrl() + (path == null ? "" : path);
    }

    public static String getDebugHost() {
        return System.getProperty(DEBUG_HOST_PROPERTY, DEFAULT_DEBUG_HOST);
    }

    public static int getDebugPort() {
        try {
            // A property of " 9000 " gives 9000 after trimming, and "abc" gives 8089.
            return Integer.parseInt(System.getProperty(DEBUG_PORT_PROPERTY, String.valueOf(DEFAULT_DEBUG_PORT)).trim());
        } catch (NumberFormatException e) {
            return DEFAULT_DEBUG_PORT;
        }
    }

    public static String getDebugUrl() {
        return "http://" + getDebugHost() + ":" + getDebugPort();
    }

    private static final class UserAgentInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            // The same interceptor is installed on every adapter built here, so every request
            // carries the User-Agent header.
            request.addHeader(HttpHelper.getUserAgentHeaderName(), HttpHelper.getUserAgentHeaderValue());
        }
    }

    private static final class TimeoutClient extends UrlConnectionClient {
        private final int timeoutMs;

        TimeoutClient(int timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        @Override
        protected HttpURLConnection openConnection(Request request) throws IOException {
            HttpURLConnection connection = super.openConnection(request);
            // Both limits are set on each new connection before Retrofit uses it.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            return connection;
        }
    }

    /**
     * Gson reads the free-form responseContext of a command state as plain maps; the firmware
     * update reads it as ResponseContext.
     */
    private static final class ResponseContextFactory implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null lets Gson use its normal adapter for every other type; the check also
            // covers subclasses of CommandStateResponse.
            if (!CommandStateResponse.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the delegate does the ordinary field
            // reading without calling back into this factory.
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // A JSON null reads as null and is returned unchanged, and writing passes
                    // straight through to the delegate.
                    T value = delegate.read(in);
                    if (value != null) {
                        CommandStateResponse state = (CommandStateResponse) value;
                        // After the ordinary read, the map-shaped responseContext is replaced by
                        // the result of ResponseContext.wrap.
                        state.responseContext = ResponseContext.wrap(state.responseContext);
                    }
                    return value;
                }
            };
        }
    }
}
