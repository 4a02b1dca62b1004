/*
 * Answers CHECK_CONNECTION requests by running either a connection check or a cloud service
 * availability check on a new ConnectivityManager, chosen by the request's enabled flag.
 * ConnectivityCallback turns the outcome into a CHECK_CONNECTION_SUCCESS payload, or into a
 * CHECK_CONNECTION_FAIL payload that carries the LogiError.
 */
package com.garnelix.circle.data.inner_services.query_service;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.connectivity.ConnectivityManager;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

public class ConnectivityQueryService extends BaseQueryService {

    @Override
    protected boolean handleRequest(EventRequest request) {
        switch (request.getType()) {
            case CHECK_CONNECTION: {
                ConnectivityCallback callback = new ConnectivityCallback(request.getId());
                // Enabled selects checkConnection and disabled selects
                // checkCloudServiceAvailability; both report through the same callback.
                if (request.isEnabled()) {
                    createConnectivityManager().checkConnection(callback);
                } else {
                    createConnectivityManager().checkCloudServiceAvailability(callback);
                }
                break;
            }
        }
        return false;
    }

    /**
     * Returns a new manager on every call.
     */
    public ConnectivityManager createConnectivityManager() {
        return new ConnectivityManager();
    }

    private class ConnectivityCallback implements LogiResultCallback<Void> {
        /**
         * Set from request.getId() in handleRequest and written as the payload id, so listeners
         * can match the answer to their request.
         */
        private String accessoryId;

        public ConnectivityCallback(String accessoryId) {
            this.accessoryId = accessoryId;
        }

        @Override
        public void onSuccess(Void avoid) {
            deliverResult(EventPayload.builder()
                    .setId(accessoryId)
                    .setType(EventType.CHECK_CONNECTION_SUCCESS)
                    .build());
        }

        @Override
        public boolean onError(LogiError logiError) {
            deliverResult(EventPayload.builder()
                    .setId(accessoryId)
                    .setType(EventType.CHECK_CONNECTION_FAIL)
                    .put(EventPayload.PayloadKey.LOGI_ERROR, logiError)
                    .build());
            return false;
        }
    }
}
