/*
 * Asks MediaMapQueryService for one accessory's media map by sending a GET_MEDIA_MAP request,
 * keyed by accessory id, through QueryClient; the listener hears the result once.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.MediaMapQueryService;

public class MediaMapQuery
    extends QueryClient {

    public MediaMapQuery(Context context) {
        super(context);
    }

    @Override
    public Class getServiceClass() {
        return MediaMapQueryService.class;
    }

    public void getMediaMap(String accessoryId, ResultListener listener) {
        execute(EventRequest.builder()
            .setListener(listener)
            .setType(EventType.GET_MEDIA_MAP)
            .setAccessoryId(accessoryId)
            .build());
    }
}
