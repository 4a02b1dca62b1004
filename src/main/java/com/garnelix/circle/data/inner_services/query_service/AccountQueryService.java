/*
 * Handles REFRESH_TOKEN requests by running a TokenRefresher with true and reporting its outcome
 * under the request id. Both failure paths, a failed refresh and exhausted retries, report false;
 * success reports true.
 */
package com.garnelix.circle.data.inner_services.query_service;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

import app.accessory.ui.TokenRefresher;

public class AccountQueryService extends BaseQueryService {

    @Override
    protected boolean handleRequest(EventRequest request) {
        switch (request.getType()) {
            // The listener delivers one ON_REFRESH_TOKEN_FINISH payload per request, and the flag
            // shows whether the token was updated.
            case REFRESH_TOKEN: {
                // Each request gets its own refresher and listener, so every result carries the id
                // of the request that started it.
                TokenRefresher tokenRefresher = new TokenRefresher();
                tokenRefresher.setListener(new TokenRefresher.RefreshListener() {
                    @Override
                    public void onRefreshFailed() {
                        deliverTokenRefresh(request.getId(), false);
                    }

                    @Override
                    public void onSuccess() {
                        deliverTokenRefresh(request.getId(), true);
                    }

                    @Override
                    public void onRetriesExhausted() {
                        deliverTokenRefresh(request.getId(), false);
                    }
                });
                // The listener is set before this call so that an outcome reported during the call
                // is still delivered.
                tokenRefresher.refreshToken(true);
                break;
            }
        }
        return false;
    }

    private void deliverTokenRefresh(String id, boolean isTokenUpdated) {
        deliverResult(EventPayload.builder()
                .setId(id)
                .setType(EventType.ON_REFRESH_TOKEN_FINISH)
                .put(EventPayload.PayloadKey.IS_TOKEN_WAS_UPDATED, isTokenUpdated)
                .build());
    }
}
