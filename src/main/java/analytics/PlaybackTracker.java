/*
 * Reports a watched event as a today, yesterday or earlier-day action, each with the plan and the
 * event's age in seconds.
 */
package analytics;

import app.util.DateTimeUtils;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class PlaybackTracker extends AnalyticsTracker
{
	@Override
	void track (AnalyticsEvent event, HashMap <String, Object> properties)
	{
		if (event != AnalyticsEvent.ON_EVENT_WATCHED) {
			return;
		}

		String planName = (String) properties.get ("plan");
		DateTime date = (DateTime) properties.get ("date");
		// Now minus date, so an event from two hours ago gives 7200.
		long offset = Seconds.secondsBetween (date, DateTime.now ()).getSeconds ();
		Analytics2.trackActionWithTwoProperties (
				DateTimeUtils.isToday (date)
						? "circle.action.playback.today.watched"
						: DateTimeUtils.isYesterday (date)
							? "circle.action.playback.yesterday.watched"
							: "circle.action.playback.previous.watched",
				"circle.property.plan.name", planName,
				"circle.property.time.offset", offset);
	}
}
