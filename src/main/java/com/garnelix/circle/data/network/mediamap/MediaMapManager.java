/*
 * Fetches an accessory's media map and delivers the parsed result to a callback supplied by the
 * caller. Optional start and end times become query options. The reply goes through a response
 * handler that expects status 200 and is wrapped in a CancelableCallback. The caller gets a
 * CancelableRequest over that same wrapper.
 */
package com.garnelix.circle.data.network.mediamap;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;

public class MediaMapManager {

    private MediaMapServiceApi mediamapServiceApi = RestAdapterFactory.create().create(MediaMapServiceApi.class);
    /**
     * This is read from the application singleton when the manager is built, so the application
     * instance must exist first.
     */
    private AccountManager accountManager = CircleClientApplication.getInstance().getAccountManager();

    public CancelableRequest getAccessoryMediaMap(String accessoryId, LogiResultCallback<AccessoryMediaMap> resultCallback) {
        // Passes no time bounds, so the query map stays empty and neither starttime nor endtime is
        // sent.
        return getAccessoryMediaMap(accessoryId, null, null, resultCallback);
    }

    public CancelableRequest getAccessoryMediaMap(String accessoryId, DateTime startTime, DateTime endTime, LogiResultCallback<AccessoryMediaMap> resultCallback) {

        // Only bounds that are not null are added, so either end can be left open on its own.
        Map<String, DateTime> map = new HashMap<>();

        if (startTime != null) {
            map.put(MediaMapServiceApi.START_TIME_OPTION, startTime);
        }

        if (endTime != null) {
            map.put(MediaMapServiceApi.END_TIME_OPTION, endTime);
        }

        LogiServiceResponseSimpleHandler callback = new LogiServiceResponseSimpleHandler<AccessoryMediaMap>(200, resultCallback);

        CancelableCallback<AccessoryMediaMap> cancelCallback = new CancelableCallback<>(callback);
        // The token is read on every call rather than stored, so a token refreshed between
        // requests is picked up.
        mediamapServiceApi.getAccessoryMediaMap(accountManager.getAuthenticationToken(), accessoryId, map, cancelCallback);

        // The returned request wraps the same CancelableCallback that was handed to the API call.
        return new CancelableRequest(cancelCallback);
    }

}
