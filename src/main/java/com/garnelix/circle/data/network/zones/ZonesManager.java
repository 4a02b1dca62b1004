/*
 * Fetches an accessory's zones through a Retrofit adapter from the default factory. The response
 * goes into a cancelable wrapper, then into a handler given HTTP 200 as the expected status, and
 * from there to the caller's callback. The returned request wraps that same callback object, so
 * the caller can cancel delivery through it.
 */
package com.garnelix.circle.data.network.zones;

import com.garnelix.circle.data.network.CancelableCallback;
import com.garnelix.circle.data.network.CancelableRequest;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.manager.LogiServiceResponseSimpleHandler;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.notifications.Zones;

import java.net.HttpURLConnection;

public class ZonesManager {

    private ZonesServiceAPI zonesServiceAPI;

    public ZonesManager() {
        zonesServiceAPI = RestAdapterFactory.create().create(ZonesServiceAPI.class);
    }

    /**
     * accessToken is sent unchanged as the Authorization header, so any scheme prefix must already
     * be part of it.
     */
    public CancelableRequest<Zones> getAccessoryZones(String accessoryId, String accessToken, LogiResultCallback<Zones> callback) {
        LogiServiceResponseSimpleHandler<Zones> logiServiceResponse = new LogiServiceResponseSimpleHandler<>
                (HttpURLConnection.HTTP_OK, callback);
        CancelableCallback<Zones> cancelableCallback = new CancelableCallback<>(logiServiceResponse);
        // The service takes the token first and the accessory id second, the reverse of this
        // method's parameter order.
        zonesServiceAPI.getAccessoryZones(accessToken, accessoryId, cancelableCallback);
        return new CancelableRequest<>(cancelableCallback);
    }

}
