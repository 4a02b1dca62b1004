/*
 * Contract for asynchronous activity-event lookups, where results and errors arrive through the
 * callback instead of a return value.
 */
package app.activity;

import com.garnelix.circle.data.network.manager.interfaces.LogiResultCallback;
import com.garnelix.circle.domain.model.activity.Event;

import java.util.List;

public interface ActivitySource {
    void getActivities2(String accessoryId, String fromTimestamp, boolean forward, int limit, String sortorder, List<String> types, LogiResultCallback<List<Event>> callback);
}
