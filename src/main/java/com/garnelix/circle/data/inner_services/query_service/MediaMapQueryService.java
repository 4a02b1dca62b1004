/*
 * Handles GET_MEDIA_MAP requests by fetching an accessory's media map through the application's
 * MediaMapManager, keyed by the request title. It delivers a GET_MEDIA_MAP_SUCCESS payload with
 * the map, or a GET_MEDIA_MAP_FAIL payload with the LogiError, under the request id. Other request
 * types are ignored.
 */
package com.garnelix.circle.data.inner_services.query_service;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.mediamap.MediaMapManager;
import com.garnelix.circle.data.network.mediamap.model.AccessoryMediaMap;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

public class MediaMapQueryService extends BaseQueryService {

    @Override
    protected boolean handleRequest(EventRequest request) {
        // The manager is looked up on every request before the type is checked, so it is fetched
        // even for types this service ignores.
        MediaMapManager mediaMapManager = CircleClientApplication.getInstance().getMediaMapManager();
        switch (request.getType()) {
            case GET_MEDIA_MAP: {
                mediaMapManager.getAccessoryMediaMap(request.getTitle(), new LogiResultCallback<AccessoryMediaMap>() {
                    @Override
                    public void onSuccess(AccessoryMediaMap accessoryMediaMap) {
                        deliverResult(EventPayload.builder()
                                .setType(EventType.GET_MEDIA_MAP_SUCCESS)
                                .setId(request.getId())
                                .put(EventPayload.PayloadKey.MEDIA_MAP, accessoryMediaMap)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError logiError) {
                        deliverResult(EventPayload.builder()
                                .setType(EventType.GET_MEDIA_MAP_FAIL)
                                .setId(request.getId())
                                .put(EventPayload.PayloadKey.LOGI_ERROR, logiError)
                                .build());
                        return false;
                    }
                });
            }
        }
        // Returns false whether or not the request was handled.
        return false;
    }
}
