package analytics;

import java.util.HashMap;

/**
 * Receives every event. Properties are null for events sent through Analytics2.track.
 */
public abstract class AnalyticsTracker
{
	/**
	 * Override this method to track events from Analytics2
	 * @param event on event
	 * @param properties properties optional
	 */
	abstract void track (AnalyticsEvent event, HashMap <String, Object> properties);
}
