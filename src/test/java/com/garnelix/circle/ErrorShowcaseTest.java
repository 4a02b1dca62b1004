/*
 * Checks the debug error showcases. Once Welcome is up, the coordinator is started directly and
 * must list exactly one button per ErrorActivity.ErrorKind plus one per OnBoardingErrorType. The
 * SERVICE_FAILURE button must open GeneralErrorShowcaseActivity with an ErrorFragment that uses
 * the service-failure layout and shows Retry. The no-Wi-Fi button must open
 * OnBoardingErrorShowcaseActivity holding NoWifiErrorFragment.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import app.setup.NoWifiErrorFragment;

import com.garnelix.circle.presentation.activity.ErrorActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.activity.showcase.GeneralErrorShowcaseActivity;
import com.garnelix.circle.presentation.activity.showcase.OnBoardingErrorShowcaseActivity;
import com.garnelix.circle.presentation.activity.showcase.ShowcaseCoordinatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;
import ui.error.ErrorFragment;

/**
 * The error showcases: the coordinator lists one button per error kind and per setup error; each
 * opens its showcase screen with that error shown. Nothing in the app opens the coordinator (a
 * debug screen), so the test starts it with a plain intent once the app is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class ErrorShowcaseTest {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void showcaseButtonsOpenTheirErrorScreens() throws Exception {
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        Application app = RuntimeEnvironment.getApplication();
        // The activity is started from the application context, which the platform allows only
        // with FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(new Intent(app, ShowcaseCoordinatorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity coordinator = AppHost.runUntil(welcome, ShowcaseCoordinatorActivity.class, 15000);
        ViewGroup buttons = coordinator.findViewById(R.id.ll_buttons_container);
        // The count ties the screen to both enums: adding a value to either without a matching
        // button fails here.
        assertEquals(ErrorActivity.ErrorKind.values().length + OnBoardingErrorShowcaseActivity.OnBoardingErrorType.values().length,
                buttons.getChildCount());

        // Buttons are matched on the enum constant's toString text.
        button(buttons, ErrorActivity.ErrorKind.SERVICE_FAILURE.toString()).performClick();
        Activity general = AppHost.runUntil(coordinator, GeneralErrorShowcaseActivity.class, 15000);
        assertEquals(GeneralErrorShowcaseActivity.class, general.getClass());
        ErrorFragment shown = (ErrorFragment) ((FragmentActivity) general).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(shown);
        // The fragment's layout id is what shows that the service-failure variant was chosen
        // rather than some other error kind.
        assertEquals(R.layout.fragment_service_failure_error, shown.getLayoutResId());
        assertNotNull(general.findViewById(R.id.btnRetry));

        // The coordinator's button container is reused after GeneralErrorShowcaseActivity opened,
        // so this tap is on the coordinator's own button.
        button(buttons, OnBoardingErrorShowcaseActivity.OnBoardingErrorType.SETUP_ERROR_NO_WI_FI.toString()).performClick();
        Activity onBoarding = AppHost.runUntil(coordinator, OnBoardingErrorShowcaseActivity.class, 15000);
        assertEquals(OnBoardingErrorShowcaseActivity.class, onBoarding.getClass());
        // The setup error fragment is looked up by its simple class name used as tag.
        assertNotNull(((FragmentActivity) onBoarding).getSupportFragmentManager().findFragmentByTag(NoWifiErrorFragment.class.getSimpleName()));
    }

    private static View button(ViewGroup buttons, String text) {
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View child = buttons.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return child;
            }
        }
        // Failing with the missing text, instead of returning null, puts the unmatched label in
        // the failure message.
        throw new AssertionError("no button " + text);
    }
}
