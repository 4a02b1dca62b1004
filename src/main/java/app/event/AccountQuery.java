/*
 * Asks AccountQueryService, through QueryClient, to refresh the token; the request carries only
 * its type and the listener, which hears the result once.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.data.inner_services.query_service.AccountQueryService;

public class AccountQuery extends QueryClient {

    public AccountQuery(Context context) {
        super(context);
    }

    @Override
    public Class getServiceClass() {
        return AccountQueryService.class;
    }

    public void refreshToken(ResultListener listener) {
        execute(EventRequest.builder()
            .setType(EventType.REFRESH_TOKEN)
            .setListener(listener)
            .build());
    }
}
