/*
 * Describes one request to be served elsewhere: its type, a listener for the answer, an id, the
 * calling context, and a set of text, time and object fields. An inner builder, bound to a fresh
 * request, writes each value straight into that request, and build returns the same object.
 * Several builder methods are aliases that store domain values in generic fields, so a plan id
 * ends up in message and a loader in eventInfo. Readers must use the matching plain getter to get
 * such a value back.
 */
package app.event;

import android.content.Context;

import com.garnelix.circle.domain.model.activity.EventActivity;

import app.accessory.ui.TimelineActivityLoader;
import app.camera.removal.FirmwareUpdateView;

import org.joda.time.DateTime;

public class EventRequest {

    private EventType type;

    /**
     * Set only through the builder and nulled by clearListener, so it is null after clearing or if
     * it was never set.
     */
    private QueryClient.ResultListener listener;
    private String id;
    private Context context;
    /**
     * Stays false when the builder never calls setEnabled.
     */
    private boolean isEnabled;
    private String title;
    private String subtitle;
    private String message;
    private DateTime timestamp;
    private String description;
    private EventActivity activity;

    private TimelineActivityLoader eventInfo;
    private FirmwareUpdateView.UpdatePermissions callback;

    /**
     * Private, so a request can only be made through builder().
     */
    private EventRequest() {

    }

    public static EventRequestBuilder builder() {
        return new EventRequest().new EventRequestBuilder();
    }

    /**
     * Drops the request's reference to the listener; getListener returns null afterwards.
     */
    public void clearListener() {
        listener = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FirmwareUpdateView.UpdatePermissions getCallback() {
        return callback;
    }

    public void setCallback(FirmwareUpdateView.UpdatePermissions callback) {
        this.callback = callback;
    }

    public EventActivity getActivity() {
        return activity;
    }

    /**
     * Private setters for activity, event info, message, timestamp and description leave the
     * builder as the only writer of those fields. Title, callback and id keep public setters and
     * can still change after build.
     */
    private void setActivity(EventActivity activity) {
        this.activity = activity;
    }

    public TimelineActivityLoader getEventInfo() {
        return eventInfo;
    }

    private void setEventInfo(TimelineActivityLoader eventInfo) {
        this.eventInfo = eventInfo;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getMessage() {
        return message;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    public DateTime getTimestamp() {
        return timestamp;
    }

    private void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    private void setDescription(String description) {
        this.description = description;
    }

    public QueryClient.ResultListener getListener() {
        return listener;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Context getContext() {
        return context;
    }

    public EventType getType() {
        return type;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * Inner class bound to its request; build returns that request, so later builder calls still
     * modify it.
     */
    public class EventRequestBuilder {
        private EventRequestBuilder() {
        }

        public EventRequest build() {
            return EventRequest.this;
        }

        public EventRequestBuilder setTitle(String s) {
            EventRequest.this.setTitle(s);
            return this;
        }

        public EventRequestBuilder setActivity(EventActivity activity) {
            EventRequest.this.setActivity(activity);
            return this;
        }

        public EventRequestBuilder setEventInfo(TimelineActivityLoader eventInfo) {
            EventRequest.this.setEventInfo(eventInfo);
            return this;
        }

        public EventRequestBuilder setMessage(String message) {
            EventRequest.this.setMessage(message);
            return this;
        }

        public EventRequestBuilder setTimestamp(DateTime timestamp) {
            EventRequest.this.setTimestamp(timestamp);
            return this;
        }

        public EventRequestBuilder setDescription(String description) {
            EventRequest.this.setDescription(description);
            return this;
        }

        /**
         * Type, context, enabled flag and listener have no setter on the request, so this builder
         * is the only writer of those four fields.
         */
        public EventRequestBuilder setType(EventType type) {
            EventRequest.this.type = type;
            return this;
        }

        public EventRequestBuilder setCallback(FirmwareUpdateView.UpdatePermissions callback) {
            EventRequest.this.setCallback(callback);
            return this;
        }

        public EventRequestBuilder setContext(Context context) {
            EventRequest.this.context = context;
            return this;
        }

        public EventRequestBuilder setEnabled(boolean isEnabled) {
            EventRequest.this.isEnabled = isEnabled;
            return this;
        }

        public EventRequestBuilder setListener(QueryClient.ResultListener listener) {
            EventRequest.this.listener = listener;
            return this;
        }

        public EventRequestBuilder setId(String id) {
            EventRequest.this.setId(id);
            return this;
        }

        /**
         * The accessory id travels as the request title, which the query services read.
         */
        public EventRequestBuilder setAccessoryId(String accessoryId) {
            // Shares the title field with setTitle, so whichever of the two runs last decides the
            // value.
            EventRequest.this.setTitle(accessoryId);
            return this;
        }

        /**
         * The plan id travels as the message and its last update as the timestamp.
         */
        public EventRequestBuilder setPlanId(String planId) {
            // Shares message with setMessage, and the last call wins.
            EventRequest.this.setMessage(planId);
            return this;
        }

        /**
         * Writes timestamp, the same field setTimestamp writes.
         */
        public EventRequestBuilder setPlanLastUpdate(DateTime planLastUpdate) {
            EventRequest.this.setTimestamp(planLastUpdate);
            return this;
        }

        /**
         * setLoader and setEventInfo write the same field, as setPermissions and setCallback do
         * below.
         */
        public EventRequestBuilder setLoader(TimelineActivityLoader loader) {
            EventRequest.this.setEventInfo(loader);
            return this;
        }

        public EventRequestBuilder setPermissions(FirmwareUpdateView.UpdatePermissions permissions) {
            EventRequest.this.setCallback(permissions);
            return this;
        }
    }
}
