/*
 * Sends a CHECK_CONNECTION request to ConnectivityQueryService, passing the caller's connection
 * state as the request's enabled flag; the listener hears the single result.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.ConnectivityQueryService;

public class ConnectivityQuery extends QueryClient {

    public ConnectivityQuery(Context context) {
        super(context);
    }

    @Override
    public Class getServiceClass() {
        return ConnectivityQueryService.class;
    }

    public void checkConnection(boolean hasConnection, ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.CHECK_CONNECTION)
            .setListener(listener)
            .setEnabled(hasConnection)
            .build());
    }
}
