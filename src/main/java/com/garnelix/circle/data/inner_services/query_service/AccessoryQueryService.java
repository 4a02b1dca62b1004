/*
 * Answers accessory queries: listing accessories, fetching one accessory's configuration, fetching
 * on-boarding info, and loading an accessory's frame image from the cache or from the cloud.
 * Network queries go through the application's AccessoryManager, with a new anonymous callback for
 * each request. Frame queries run an AccessoryFrameTask with a loader built by FrameLoaderFactory.
 * Each outcome becomes an EventPayload that carries the request id and a SUCCESS or FAIL event
 * type, and deliverResult broadcasts it to every result listener.
 */
package com.garnelix.circle.data.inner_services.query_service;

import android.graphics.Bitmap;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.accessory.AccessoryManager;
import com.garnelix.circle.data.network.accessory.models.Accessory;
import com.garnelix.circle.data.network.accessory.models.AccessoryOnBoardingInfo;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

import accessory.frame.FrameLoader;
import accessory.frame.FrameLoaderFactory;

import java.util.List;

import app.media.AccessoryFrameTask;
import app.media.FrameListener;

public class AccessoryQueryService extends BaseQueryService {

    @Override
    protected boolean handleRequest(EventRequest request) {
        // Every path ends in return false, whether the type is handled or not; types without a
        // case fall through the switch and deliver nothing.
        switch (request.getType()) {
            case GET_ACCESSORIES_LIST: {
                getAccessoryManager().listAccessories(new LogiResultCallback<List<Accessory>>() {
                    @Override
                    public void onSuccess(List<Accessory> accessories) {
                        // The request id is copied into the payload so that listeners can match
                        // this answer to the request they dispatched.
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ACCESSORIES_LIST_SUCCESS)
                                .put(EventPayload.PayloadKey.ACCESSORIES, accessories)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        // A failure reaches listeners only as a FAIL payload with the LogiError
                        // stored under LOGI_ERROR.
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ACCESSORIES_LIST_FAIL)
                                .put(EventPayload.PayloadKey.LOGI_ERROR, error)
                                .build());
                        return false;
                    }
                });
                break;
            }

            case GET_ACCESSORY_FRAME_FROM_CACHE: {
                // The cache variant uses the loader from createStaticLoader, and the frame name
                // comes from the request title.
                loadAccessoryFrame(request.getTitle(), request.getId(), new FrameLoaderFactory(getPreferences()).createStaticLoader(), EventType.GET_ACCESSORY_FRAME_FROM_CACHE_SUCCESS);
                break;
            }

            case GET_ACCESSORY_FRAME_FROM_CLOUD: {
                // The cloud variant builds a network loader with true; the two frame cases differ
                // only in loader and success event type.
                loadAccessoryFrame(request.getTitle(), request.getId(), new FrameLoaderFactory(getPreferences()).createNetworkLoader(true), EventType.GET_ACCESSORY_FRAME_FROM_CLOUD_SUCCESS);
                break;
            }

            case GET_ON_BOARDING_INFO: {
                // On-boarding info is keyed by the request subtitle, while the other cases key on
                // the title.
                getAccessoryManager().getOnBoardingInfo(request.getSubtitle(), new LogiResultCallback<AccessoryOnBoardingInfo>() {
                    @Override
                    public void onSuccess(AccessoryOnBoardingInfo accessoryOnBoardingInfo) {
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ON_BOARDING_INFO_SUCCESS)
                                .put(EventPayload.PayloadKey.ACCESSORY_ON_BOARDING_INFO, accessoryOnBoardingInfo)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ON_BOARDING_INFO_FAIL)
                                .put(EventPayload.PayloadKey.LOGI_ERROR, error)
                                .build());
                        return false;
                    }
                });
                break;
            }

            case GET_ACCESSORY_CONFIG: {
                // The accessory is looked up by the id carried in the request title.
                getAccessoryManager().getAccessoryById(request.getTitle(), new LogiResultCallback<Accessory>() {
                    @Override
                    public void onSuccess(Accessory accessory) {
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ACCESSORY_CONFIG_SUCCESS)
                                .put(EventPayload.PayloadKey.ACCESSORY, accessory)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError error) {
                        deliverResult(EventPayload.builder()
                                .setId(request.getId())
                                .setType(EventType.GET_ACCESSORY_CONFIG_FAIL)
                                .put(EventPayload.PayloadKey.LOGI_ERROR, error)
                                .build());
                        return false;
                    }
                });
                break;
            }
        }
        return false;
    }

    /**
     * Starts an asynchronous AccessoryFrameTask with the given loader. The listener delivers one
     * payload with the bitmap and the accessory id reported by the task, under the caller's
     * request id and event type. Only onResult is handled, so this method builds no FAIL payload.
     */
    private void loadAccessoryFrame(final String frameName, final String requestId, final FrameLoader frameLoader, final EventType eventType) {
        new AccessoryFrameTask(getApplicationContext(), frameName, frameLoader, new FrameListener() {
            @Override
            public void onResult(Bitmap bitmap, String accessoryId) {
                deliverResult(EventPayload.builder()
                        .setId(requestId)
                        .setType(eventType)
                        .put(EventPayload.PayloadKey.ACCESSORY_FRAME, bitmap)
                        .put(EventPayload.PayloadKey.ACCESSORY_ID, accessoryId)
                        .build());
            }
        }).execute();
    }

    /**
     * Read from the application singleton on every call rather than kept in a field.
     */
    public AccessoryManager getAccessoryManager() {
        return CircleClientApplication.getInstance().getAccessoryManager();
    }

    /**
     * Supplies the preferences given to each new FrameLoaderFactory.
     */
    public ApplicationPreferences getPreferences() {
        return CircleClientApplication.getInstance().getPreferences();
    }
}
