/*
 * Turns a day-brief generation event into one of three actions chosen by the date's day: today,
 * yesterday, or an earlier day that also carries a time offset.
 */
package analytics;

import app.util.DateTimeUtils;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class MibeVelGenerateTracker extends AnalyticsTracker
{
	@Override
	void track (AnalyticsEvent event, HashMap <String, Object> properties)
	{
		if (event != AnalyticsEvent.ON_DAY_BRIEF_GENERATING) {
			return;
		}

		// Properties are non-null here because onMibeVelGenerating always supplies "plan" as a
		// String and "date" as a DateTime.
		String planName = (String) properties.get ("plan");
		DateTime date = (DateTime) properties.get ("date");

		if (DateTimeUtils.isToday (date)) {
			Analytics2.trackActionWithProperty ("circle.action.mibevel.today.generate", "circle.property.plan.name", planName);
		} else if (DateTimeUtils.isYesterday (date)) {
			Analytics2.trackActionWithProperty ("circle.action.mibevel.yesterday.generate", "circle.property.plan.name", planName);
		} else {
			// Date minus now, in the date's own zone, so a past date gives a negative count, e.g.
			// three days ago yields -259200; cast to long so the value is boxed as Long.
			Seconds seconds = Seconds.secondsBetween (DateTime.now ().withZone (date.getZone ()), date);
			Analytics2.trackActionWithTwoProperties ("circle.action.mibevel.previous.generate",
					"circle.property.plan.name", planName,
					"circle.property.time.offset", (long)seconds.getSeconds ());
		}
	}
}
