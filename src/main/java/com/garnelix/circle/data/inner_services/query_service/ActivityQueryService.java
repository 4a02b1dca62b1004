/*
 * Serves timeline activity requests using a ViewedEventsDB that records which events have been
 * viewed. GET_ACTIVITIES creates and initializes the database on first use, then has the request's
 * TimelineActivityLoader load activities against it and deliver a success or failure payload.
 * PUT_ACTIVITY_VIEWED and PUT_ACTIVITY_NOT_VIEWED change an event's viewed mark only after the
 * database is initialized; before that they only log a warning. onDestroy cancels the database and
 * drops it.
 */
package com.garnelix.circle.data.inner_services.query_service;

import analytics.Analytics2;

import com.garnelix.circle.data.network.LogiError;
import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.ViewedEventsDB;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.GeneralActivities;

import app.event.EventPayload;
import app.event.EventRequest;
import app.event.EventType;

import app.accessory.ui.TimelineActivityLoader;

public class ActivityQueryService extends BaseQueryService {

    /**
     * Created by the first GET_ACTIVITIES request, shared by every later request, and set back to
     * null in onDestroy.
     */
    ViewedEventsDB viewedEventsDb;

    @Override
    protected boolean handleRequest(EventRequest request) {
        switch (request.getType()) {
            case PUT_ACTIVITY_VIEWED: {
                if (isViewedDbReady()) {
                    EventActivity activity = request.getActivity();
                    // The id check makes analytics record a watch only on the first change to
                    // viewed; repeated calls for the same activity do nothing.
                    if (!viewedEventsDb.wasViewed(activity.getId())) {
                        Analytics2.onEventWatched(request.getDescription(), activity.getDateTime());
                        viewedEventsDb.markAsViewed(request.getTitle(), activity);
                    }
                } else {
                    logger.Logger.tag(getClass().getSimpleName()).warn("ViewedEventsDB doesn't ready.");
                }
                break;
            }

            case PUT_ACTIVITY_NOT_VIEWED: {
                if (isViewedDbReady()) {
                    EventActivity activity = request.getActivity();
                    // Only an activity that is currently marked viewed is unmarked, so repeated
                    // calls do nothing.
                    if (viewedEventsDb.wasViewed(activity.getId())) {
                        viewedEventsDb.markAsNotViewed(request.getTitle(), activity);
                    }
                } else {
                    logger.Logger.tag(getClass().getSimpleName()).warn("ViewedEventsDB doesn't ready.");
                }
                break;
            }

            case GET_ACTIVITIES: {
                final TimelineActivityLoader loader = request.getEventInfo();
                if (viewedEventsDb == null) {
                    viewedEventsDb = new ViewedEventsDB();
                }
                // Initialization is keyed by the loader's accessory id; a second GET_ACTIVITIES
                // that arrives before it finishes also reaches this branch and calls
                // initDBForAccessory again.
                if (!viewedEventsDb.isInitialized()) {
                    // Handle the same request again once the database is ready.
                    viewedEventsDb.initDBForAccessory(loader.getAccessoryId(), new ViewedEventsDB.ViewedEventsDBListener() {
                        @Override
                        public void initFinished() {
                            handleRequest(request);
                        }
                    }, loader.getRollingFileView());
                    break;
                }
                // This empty instance is handed to the loader as its result holder, and it is the
                // object put in the success payload rather than the loadedActivities argument.
                final GeneralActivities generalActivities = new GeneralActivities();
                // The setters are chained so that the database, result holder and callback are all
                // in place before startLoading begins loading.
                request.getEventInfo()
                        .setViewedEvents(viewedEventsDb)
                        .setResult(generalActivities)
                        .setResultCallback(new LogiResultCallback<GeneralActivities>() {
                            @Override
                            public void onSuccess(GeneralActivities loadedActivities) {
                                deliverResult(EventPayload.builder()
                                        .setType(EventType.GET_ACTIVITIES_SUCCESS)
                                        .setId(request.getId())
                                        .put(EventPayload.PayloadKey.ACTIVITIES, generalActivities)
                                        .build());
                            }

                            @Override
                            public boolean onError(LogiError logiError) {
                                deliverResult(EventPayload.builder()
                                        .setType(EventType.GET_ACTIVITIES_FAIL)
                                        .setId(request.getId())
                                        .put(EventPayload.PayloadKey.LOGI_ERROR, logiError)
                                        .build());
                                return false;
                            }
                        }).startLoading();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending database work before the reference is dropped; the base class then
        // clears listeners and requests.
        if (viewedEventsDb!=null){
            viewedEventsDb.cancel();
            viewedEventsDb = null;
        }
        super.onDestroy();
    }

    private boolean isViewedDbReady() {
        return (viewedEventsDb!=null && viewedEventsDb.isInitialized());
    }
}
