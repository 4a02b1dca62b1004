/*
 * Lists the host-side operations a timeline presenter can drive: showing summaries and events,
 * deleting events, scrolling and resets, bubble visibility and side-panel drags. The presenters
 * here call deleteEvent, onSidePanelDragStart, onSidePanelScrolled and stopActivating, and the
 * other methods are for other callers.
 */
package app.timeline;

import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.domain.model.activity.SummaryCharacteristics;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public interface TimelineView {

    void showSummary(SummaryCharacteristics summary, boolean firstChild, DateTime dateFrom);

    void deleteEvent(EventActivity activity);

    void updateEventBubble(EventActivity activity, DateTime loadedEndTime);

    void clearFocus();

    void showLiveBubble();

    void hideLiveBubble();

    void onSidePanelScrolled(int scrollY);

    void onSidePanelDragStart();

    void refreshLayout();

    void reloadTimeline();

    void scrollToDate(boolean checkPreviousDay, DateTime currentDate);

    void showEventAt(EventActivity activity, DateTime dateFrom, DateTimeZone selectedTimeZone);

    void resetTimeline();

    void stopActivating();

    void clearBubbles();

    void scrollToLive();


}
