/*
 * Gates each analytics call on the user's stored analytics permission, then either sends it
 * straight to Adobe Analytics or wraps it as an AnalyticsEvent with a small property map that
 * every registered tracker receives in list order. Trackers respond by calling back into
 * trackAction or trackStateWithProperty, so their output passes the same permission check. State
 * reports are deduplicated against the last one sent. The user identifier is hashed off the main
 * thread, and only the newest request's result reaches the Adobe config.
 */
package analytics;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.MobilePrivacyStatus;
import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.domain.model.ViewMode;

import app.util.HashUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.Logger2;

import org.joda.time.DateTime;

/**
 * Wrapper around Adobe Analytics calls that also dispatches
 * events to the registered trackers
 */
public class Analytics2
{
	/**
	 * Last identifier passed to Config.setUserIdentifier, null until one is set; used to skip
	 * repeated identical calls.
	 */
	private static String userId;

	/**
	 * Counts identifier requests, so that only the latest one applies its result.
	 */
	private static int userIdRequest;

	/**
	 * Most recent state sent; a new state equal to it is dropped, so a screen reported twice with
	 * the same property is sent once.
	 */
	private static AnalyticsState lastState;

	/**
	 * Initialised before the static block below because it appears earlier in the class.
	 * notifyTrackers iterates in the order of the adds there.
	 */
	private static List<AnalyticsTracker> trackers = new ArrayList<>();

	private static boolean isAnalyticsEnabled () {
		CircleClientApplication circleClientApplication = CircleClientApplication.getInstance ();
		return circleClientApplication.getPreferences ().isAnalyticsPermissionProvided ();
	}

	static {
		// One delayed tracker per selection button, all with the same state name. When one of
		// these events fires, the other four treat it as a stop event and cancel their pending
		// report, so only the latest selection is reported after the delay.
		trackers.add(new DelayedStateTracker(AnalyticsEvent.LIVE_SELECTED, "Single Camera View"));
		trackers.add(new DelayedStateTracker(AnalyticsEvent.EVENT_SELECTED, "Single Camera View"));
		trackers.add(new DelayedStateTracker(AnalyticsEvent.SUMMARY_SELECTED, "Single Camera View"));
		trackers.add(new DelayedStateTracker(AnalyticsEvent.PREVIOUS_DAY_SUMMARY_SELECTED, "Single Camera View"));
		trackers.add(new DelayedStateTracker(AnalyticsEvent.CIRCLE_SAFE_SELECTED, "Single Camera View"));
		trackers.add(new OnboardingTracker());
        trackers.add(new PlaybackTracker());
        trackers.add(new MibeVelGenerateTracker());
	}

	public static void onAccessoryCreated (String accId)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put ("accId", accId);
		notifyTrackers (AnalyticsEvent.ON_ACCESSORY_CREATED, properties);
	}

	public static void onEventWatched (String planName, DateTime date)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put ("date", date);
		properties.put ("plan", planName);
		notifyTrackers (AnalyticsEvent.ON_EVENT_WATCHED, properties);
	}

	public static void track (AnalyticsEvent event)
	{
		if (!isAnalyticsEnabled ()) return;
		notifyTrackers (event, null);
	}

	/**
	 * Every tracker gets every event and ignores the ones it does not handle. Events sent through
	 * track carry null properties.
	 */
	private static void notifyTrackers (AnalyticsEvent event, HashMap <String, Object> properties)
	{
		for (AnalyticsTracker tracker : trackers) {
			tracker.track (event, properties);
		}
	}

	/**
	 * Call this method to track select state of button "Circle Safe"
	 *
	 * @param name name of the plan
	 * @param active if true, nothing is tracked
	 */
	public static void trackObroVanSelected (String name, boolean active)
	{
		if (!isAnalyticsEnabled ()) return;
		// An already active button produces no event, so it neither starts nor cancels any delayed
		// report.
		if (active) {
			return;
		}

		HashMap <String, Object> properties = new HashMap <> ();
		properties.put ("plan", name);
		notifyTrackers (AnalyticsEvent.CIRCLE_SAFE_SELECTED, properties);
	}

	public static void onMibeVelGenerating (String name, DateTime date)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put ("date", date);
		properties.put ("plan", name);
		notifyTrackers (AnalyticsEvent.ON_DAY_BRIEF_GENERATING, properties);
	}

	/**
	 * Call this method to track Event button select event
	 */
	public static void trackEventSelected (String planName)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> data = new HashMap <> ();
		data.put ("plan", planName);
		notifyTrackers (AnalyticsEvent.EVENT_SELECTED, data);
	}

    /**
     * Call this method to track Live button select event
     */
    public static void trackLiveSelected (String planName,
							boolean active)
	{
		if (!isAnalyticsEnabled ()) return;
		if (active) return;

		HashMap <String, Object> data = new HashMap <> ();
        data.put ("plan", planName);
        notifyTrackers (AnalyticsEvent.LIVE_SELECTED, data);
    }


    public static void trackPreviousDaySummarySelected (String planName, boolean active)
    {
		if (!isAnalyticsEnabled ()) return;
		if (active) {
            return;
        }

        HashMap <String, Object> data = new HashMap <> ();
        data.put ("plan", planName);
        notifyTrackers (AnalyticsEvent.PREVIOUS_DAY_SUMMARY_SELECTED, data);
    }

	/**
	 * Use this method to track "Save snapshot" button
	 */
    public static void trackSaveImage (ViewMode mode)
	{
		if (!isAnalyticsEnabled ()) return;
		// Any mode other than LIVE and SUMMARY, including null, is reported as a playback save.
		if (mode == ViewMode.LIVE) {
			trackAction ("circle.action.camera.saveimage.live");
		} else if (mode == ViewMode.SUMMARY) {
			trackAction ("circle.action.camera.saveimage.mibevel");
		} else {
			trackAction ("circle.action.camera.saveimage.playback");
		}
	}

	/**
	 * Use this method to track Summary button
	 */
	public static void trackSummarySelected (String name, boolean active)
	{
		if (!isAnalyticsEnabled ()) return;
		if (active) return;

		HashMap <String, Object> properties = new HashMap <> ();
		properties.put ("plan", name);
		notifyTrackers (AnalyticsEvent.SUMMARY_SELECTED, properties);
	}

	/**
	 * Use this method to set userId for Adobe Analytics
	 * @param str is UserId
	 */
	public static void regenerateUserIdentifier (String str)
	{
		Logger2.tag ( Analytics2.class.getSimpleName () ).i ("regenerateUserIdentifier, str != null %s", str != null);

		// Each call takes a new ticket, including empty input. For example, calls A then B get
		// tickets 1 and 2; if A's hash finishes last, its 1 no longer matches 2 and it is ignored.
		final int request = ++userIdRequest;

		// Empty or null input clears the identifier at once, without a background task.
		if (TextUtils.isEmpty (str)) {
			setUserIdentifier (null);
			return;
		}

		new AsyncTask <String, Void, String> () {
			@Override
			protected String doInBackground (String... str)
			{
				String s = (str != null ? str[0] : null);
				if (!TextUtils.isEmpty (s)) {
					// If hashing returns null, the raw input is used as the identifier.
					String sha = HashUtils.hmacSha256 (s);
					return sha != null ? sha : s;
				}
				return null;
			}

			@Override
			protected void onPostExecute (String s)
			{
				if (request != userIdRequest) {
					return;
				}
				setUserIdentifier (s);
			}
		}.execute (str);
	}

	public static void setPrivacyOptIn (boolean optIn)
	{
		// Not gated by isAnalyticsEnabled, so the privacy status changes whether or not permission
		// was given.
		Config.setPrivacyStatus (optIn ? MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN : MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT);
	}

	private static void setUserIdentifier (String id)
	{
		// Null-safe comparison: two nulls count as the same, so clearing an already empty
		// identifier makes no Config call.
		boolean isSameId = (userId == null && id == null) || (userId != null && userId.equals (id));
		Logger2.tag ( Analytics2.class.getSimpleName () ).i ("setUserIdentifier, isSameId %s", isSameId);

		if (isSameId) {
			return;
		}
		userId = id;
		Config.setUserIdentifier (id);
	}

	/**
	 * Use this method to track action
	 * @param name is action name
	 */
	public static void trackAction (String name)
	{
		if (!isAnalyticsEnabled ()) return;
		Analytics.trackAction (name, null);
	}

	/**
	 * Use this method to track action
	 * @param name is action name
	 */
	public static void trackActionWithProperty (String name, String prop, Object val)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put (prop, val);
		Analytics.trackAction (name, properties);
	}

	public static void trackActionWithTwoProperties (String name,
													 String prop1, Object val1,
													 String prop2, Object val2)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put (prop1, val1);
		properties.put (prop2, val2);
		Analytics.trackAction (name, properties);
	}

	public static void trackActionWithThreeProperties (String name,
													   String prop1, Object val1,
													   String prop2, Object val2,
													   String prop3, Object val3)
	{
		if (!isAnalyticsEnabled ()) return;
		HashMap <String, Object> properties = new HashMap <> ();
		properties.put (prop1, val1);
		properties.put (prop2, val2);
		properties.put (prop3, val3);
		Analytics.trackAction (name, properties);
	}

	/**
	 * Use this method to track state
	 * @param name is state name
	 */
	public static void trackState (String name)
	{
		if (!isAnalyticsEnabled ()) return;
		// Passes a null key and value, so the state's map holds one null-to-null entry; two plain
		// trackState calls with the same name therefore compare equal.
		trackStateWithProperty (name, null, null);
	}

	/**
	 * Use this method to track state
	 * @param name is state name
	 */
	public static void trackStateWithProperty (String name, String prop, Object val)
	{
		if (!isAnalyticsEnabled ()) return;
		// A null name returns before any state is built, leaving lastState unchanged.
		if (name == null) {
			return;
		}

		HashMap <String, Object> properties = new HashMap <> ();
		properties.put (prop, val);

		AnalyticsState newState = new AnalyticsState (name, properties);

		// AnalyticsState.equals returns false for null, so the first state after start is always
		// sent.
		if (newState.equals (lastState)) {
			return;
		}
		lastState = newState;
		Analytics.trackState (name, properties);
	}
}
