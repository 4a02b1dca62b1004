/*
 * Follows an onboarding flow through a start event from settings or the welcome screen, accessory
 * creation, then creation of the stream screen, and reports one camera-added action when they
 * arrive in that order. An out-of-order accessory or stream event resets the flow, so nothing more
 * is reported until a new start event.
 */
package analytics;

import java.util.HashMap;

class OnboardingTracker extends AnalyticsTracker
{
	private boolean onboardingStarted;

	private boolean accessoryAdded;

	private boolean fromSettings;

	private OnboardingValidator validator = new OnboardingValidator (this);

	private String accessoryId;

	private void trackOnboardingFinished()
	{
		// resetState leaves fromSettings alone, so resetting first still picks the right action
		// name.
		resetState ();
		Analytics2.trackAction (fromSettings ? "circle.action.camera.add.settings" : "circle.action.camera.add.setup");
	}

	private void markOnboardingStarted()
	{
		resetState ();
		onboardingStarted = true;
	}

	private void resetState()
	{
		onboardingStarted = false;
		accessoryAdded = false;
		accessoryId = null;
	}

	@Override
	void track (AnalyticsEvent event, HashMap <String, Object> properties)
	{
		if (event == AnalyticsEvent.ON_ON_BOARDING_STARTED_FROM_SETTINGS) {
			fromSettings = true;
			markOnboardingStarted ();
		}
		if (event == AnalyticsEvent.ON_ON_BOARDING_STARTED_FROM_WELCOME) {
			fromSettings = false;
			markOnboardingStarted ();
		}

		switch (event) {
			case ON_ACCESSORY_CREATED:
				if (validator.isValid (event, properties)) {
					accessoryId = (String) properties.get ("accId");
					accessoryAdded = true;
				} else {
					// A second accessory in the same flow, or one without an id, aborts the flow.
					resetState ();
				}
				break;

			case ON_STREAM_SCREEN_CREATED:
				if (validator.isValid (event, properties)) {
					trackOnboardingFinished ();
				}
				// Reset whether or not the flow completed, so each stream screen ends the flow.
				resetState ();
				break;

			default: break;
		}
	}

	private final class OnboardingValidator
	{
		OnboardingTracker owner;

		OnboardingValidator (OnboardingTracker owner)
		{
			this.owner = owner;
		}

		boolean isValid (AnalyticsEvent event, HashMap <String, Object> properties)
		{
			switch (event) {
				case ON_ACCESSORY_CREATED:
					return onboardingStarted && !accessoryAdded && (properties.get ("accId") != null);
				case ON_STREAM_SCREEN_CREATED:
					return onboardingStarted && accessoryAdded && accessoryId != null;
				default:
					return true;
			}
		}
	}
}
