package com.garnelix.circle.data.network;

import android.os.Build;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.accounting.AccountManager;

import app.util.AppUtils;

import java.util.List;

import retrofit.client.Header;

/**
 * Header helpers shared by the Retrofit calls and the plain URL connections (frames, clips,
 * thumbnails) that do not go through a RestAdapter.
 */
public final class HttpHelper {

    private static final String AUTHENTICATION_HEADER = "Authorization";
    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final String USER_AGENT_PREFIX = "AndroidClient/";

    private HttpHelper() {
    }

    /**
     * Header names are compared without case, as HTTP defines them. Null when absent.
     */
    public static String findStringByName(List<Header> headers, String name) {
        if (headers == null || name == null) {
            return null;
        }
        for (Header header : headers) {
            if (header != null && name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }
        return null;
    }

    /**
     * Null when the header is absent, otherwise true only for "true" (any case) or "1".
     */
    public static Boolean findBooleanByName(List<Header> headers, String name) {
        String value = findStringByName(headers, name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return "1".equals(value) || Boolean.parseBoolean(value);
    }

    /**
     * "https://host:443/path" gives "host:443/path" without a trailing slash.
     */
    public static String removeProtocol(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf("://");
        String result = index >= 0 ? url.substring(index + 3) : url;
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String getAuthenticationHeaderName() {
        return AUTHENTICATION_HEADER;
    }

    /**
     * The current "LIDS &lt;token&gt;" value of the signed-in account, empty when nobody is signed in.
     */
    public static String getAuthenticationHeaderValue() {
        CircleClientApplication app = CircleClientApplication.getInstance();
        AccountManager accountManager = app != null ? app.getAccountManager() : null;
        String token = accountManager != null ? accountManager.getAuthenticationToken() : null;
        return token != null ? token : "";
    }

    public static String getUserAgentHeaderName() {
        return USER_AGENT_HEADER;
    }

    public static String getUserAgentHeaderValue() {
        return USER_AGENT_PREFIX + AppUtils.getAppVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
