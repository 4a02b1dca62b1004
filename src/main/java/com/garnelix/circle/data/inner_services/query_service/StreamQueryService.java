/*
 * Handles exactly the requests that the settings service handles and returns its result unchanged.
 */
package com.garnelix.circle.data.inner_services.query_service;

import app.event.EventRequest;

public class StreamQueryService extends SettingsQueryService{

    @Override
    protected boolean handleRequest(EventRequest request) {
        if (super.handleRequest(request)) {
            return true;
        }
        return false;
    }
}
