/*
 * Reports a view state one second after its target selection event, unless another selection or
 * stop event arrives first and cancels it. The object is both tracker and the Runnable posted to
 * its Handler, so removeCallbacks(this) cancels only its own pending posts.
 */
package analytics;

import android.os.Handler;

import java.util.HashMap;

public class DelayedStateTracker extends AnalyticsTracker implements Runnable
{
	/**
	 * The no-argument constructor binds to the looper of the thread creating this tracker, and run
	 * executes there.
	 */
	private Handler handler = new Handler ();

	private AnalyticsEvent targetEvent;

	private String stateName;

	private String planName;

	public DelayedStateTracker(AnalyticsEvent targetEvent, String stateName)
	{
		this.targetEvent = targetEvent;
		this.stateName = stateName;
	}

	@Override
	void track (AnalyticsEvent event, HashMap <String, Object> properties)
	{
		if (isTargetEvent (event)) {
			if (properties != null) {
				// A target event without properties keeps the plan from the previous one.
				planName = properties.get ("plan").toString ();
			}
			handler.postDelayed (this, getDelayMillis ());
		} else if (isStopEvent (event)) {
			handler.removeCallbacks (this);
		}
	}

	private int getDelayMillis()
	{
		return 1000;
	}

	private boolean isTargetEvent (AnalyticsEvent event)
	{
		return event == targetEvent;
	}

	private boolean isStopEvent (AnalyticsEvent event)
	{
		if (isTargetEvent (event)) {
			return false;
		}

		return  (event == AnalyticsEvent.LIVE_SELECTED
				|| event == AnalyticsEvent.SUMMARY_SELECTED
				|| event == AnalyticsEvent.PREVIOUS_DAY_SUMMARY_SELECTED
				|| event == AnalyticsEvent.EVENT_SELECTED
				|| event == AnalyticsEvent.CIRCLE_SAFE_SELECTED
				|| event == AnalyticsEvent.NEXT_ITEM_ACHIEVED
				|| event == AnalyticsEvent.ON_STREAM_SETTINGS_OPENED
				|| event == AnalyticsEvent.ON_STREAM_PRESENTER_PAUSE
		);
	}

	@Override
	public void run ()
	{
		Analytics2.trackStateWithProperty (this.stateName, "circle.variable.plan.name", planName);
	}
}
