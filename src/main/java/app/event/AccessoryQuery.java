/*
 * Sends accessory requests to AccessoryQueryService through QueryClient: the accessory list, one
 * accessory's config, and one accessory's frame. Each request is an EventRequest that carries its
 * type, the caller's listener and, for all but the list, the accessory id. A frame can be asked
 * for from the cache or from the cloud, and getAccessoryFrame picks between the two.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.AccessoryQueryService;

import frame.FrameCacheChecker;

public class AccessoryQuery
    extends QueryClient {

    public AccessoryQuery(Context context) {
        super(context);
    }

    private void getAccessoryFrameFromCloud(String accessoryId, ResultListener listener) {
        execute(EventRequest.builder().setType(EventType.GET_ACCESSORY_FRAME_FROM_CLOUD).setListener(listener).setAccessoryId(accessoryId).build());
    }

    @Override
    public Class getServiceClass() {
        return AccessoryQueryService.class;
    }

    /**
     * Chooses by checker.isCached(accessoryId): a cached id becomes a
     * GET_ACCESSORY_FRAME_FROM_CACHE request and any other id becomes a
     * GET_ACCESSORY_FRAME_FROM_CLOUD request.
     */
    public void getAccessoryFrame(String accessoryId, FrameCacheChecker checker, ResultListener listener) {
        if(checker.isCached(accessoryId)) {
            getAccessoryFrameFromCache(accessoryId, listener);
        } else {
            getAccessoryFrameFromCloud(accessoryId, listener);
        }

    }

    /**
     * Skips the cache check and always asks the cloud.
     */
    public void fetchAccessoryFrame(String accessoryId, ResultListener listener) {
        getAccessoryFrameFromCloud(accessoryId, listener);
    }

    public void getAccessoryFrameFromCache(String accessoryId, ResultListener listener) {
        execute(EventRequest.builder().setType(EventType.GET_ACCESSORY_FRAME_FROM_CACHE).setListener(listener).setAccessoryId(accessoryId).build());
    }

    public void getAccessories(ResultListener listener) {
        execute(EventRequest.builder().setType(EventType.GET_ACCESSORIES_LIST).setListener(listener).build());
    }

    public void getAccessoryConfig(String accessoryId, ResultListener listener) {
        execute(EventRequest.builder().setType(EventType.GET_ACCESSORY_CONFIG).setListener(listener).setAccessoryId(accessoryId).build());
    }
}
