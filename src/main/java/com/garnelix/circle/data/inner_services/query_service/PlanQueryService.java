/*
 * Loads an accessory's plan for GET_ACCESSORY_PLAN requests. It reads the accessory's
 * EntitySettings through the application's SettingsManager and combines them with fields from the
 * request into an AccessoryPlanSettings, which is delivered under the request id. A failure is
 * delivered as GET_ACCESSORY_PLAN_FAIL with the LogiError.
 */
package com.garnelix.circle.data.inner_services.query_service;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.data.network.settings.SettingsManager;
import com.garnelix.circle.data.network.settings.model.EntitySettings;
import com.garnelix.circle.domain.model.plan.AccessoryPlanSettings;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

public class PlanQueryService extends BaseQueryService {

    @Override
    protected boolean handleRequest(EventRequest request) {
        SettingsManager settingsManager = CircleClientApplication.getInstance().getSettingsManager();
        switch (request.getType()) {
            case GET_ACCESSORY_PLAN: {
                settingsManager.getAccessorySettings(request.getTitle(), new LogiResultCallback<EntitySettings>() {
                    @Override
                    public void onSuccess(EntitySettings entitySettings) {
                        // The request title serves both as the key for the settings and as the
                        // first constructor argument; the message and timestamp are passed on from
                        // the request unchanged.
                        final AccessoryPlanSettings result = new AccessoryPlanSettings(request.getTitle(), request.getMessage(), request.getTimestamp(), entitySettings);
                        deliverResult(EventPayload.builder()
                                .setType(EventType.GET_ACCESSORY_PLAN_SUCCESS)
                                .setId(request.getId())
                                .put(EventPayload.PayloadKey.ACCESSORY_PLAN,result)
                                .build());
                    }

                    @Override
                    public boolean onError(LogiError logiError) {
                        deliverResult(EventPayload.builder()
                                .setType(EventType.GET_ACCESSORY_PLAN_FAIL)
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
