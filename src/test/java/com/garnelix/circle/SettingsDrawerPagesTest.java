package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.adobe.mobile.MobilePrivacyStatus;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.garnelix.circle.data.ApplicationPreferences;
import com.garnelix.circle.presentation.activity.CameraSelectionActivity;
import com.garnelix.circle.presentation.activity.SubscriptionActivity;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The settings drawer's pages: help (J19), legal and smart-home (J20), subscription (J21) and the
 * analytics opt-in (J31).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = StandInApplication.class)
public class SettingsDrawerPagesTest {
    private static final String EMAIL = "ann@mail.example";
    private static String accountId;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void contactUsFilesACaseAndSubmitUploadsDiagnostics() throws Exception {
        Activity cameras = settingsDrawer();
        cameras.findViewById(R.id.tv_help).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.tv_contact_us) != null);

        cameras.findViewById(R.id.tv_contact_us).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.tilFeedback) != null);
        assertEquals(EMAIL, ((TextInputLayout) cameras.findViewById(R.id.tilEmail)).getEditText().getText().toString());
        ((TextInputLayout) cameras.findViewById(R.id.tilFirstName)).getEditText().setText("Ann");
        ((TextInputLayout) cameras.findViewById(R.id.tilLastName)).getEditText().setText("Lee");
        ((TextInputLayout) cameras.findViewById(R.id.tilFeedback)).getEditText().setText("The camera goes offline at night. ");
        cameras.findViewById(R.id.btnSubmit).performClick();
        waitFor(cameras, () -> !StandInServer.getSupportCases().isEmpty());
        String supportCase = StandInServer.getSupportCases().get(0);
        assertTrue(supportCase, supportCase.contains("The camera goes offline at night."));
        assertTrue(supportCase, supportCase.contains("Lee"));
        // the phone's logs went up with the case
        assertEquals(1, StandInServer.getDiagnosticsUploads().size());
        waitFor(cameras, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.tilFeedback) == null);

        cameras.findViewById(R.id.tv_submit).performClick();
        AppHost.runUntil(cameras, null, 300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(cameras, () -> StandInServer.getDiagnosticsUploads().size() == 2);
        assertTrue(StandInServer.getDiagnosticsUploads().get(1) > 0);
    }

    @Test
    public void legalAndSmartHomePagesOpenLinksAndCompanionApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone has a browser
        ComponentName browser = new ComponentName("org.browser.example", "org.browser.example.Browse");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        Activity cameras = settingsDrawer();

        cameras.findViewById(R.id.tv_legal).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.menu_tos) != null);
        cameras.findViewById(R.id.menu_tos).performClick();
        Intent terms = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(app.getString(R.string.LINK_TOS_URL)), terms.getData());

        cameras.findViewById(R.id.iv_back).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.mi_smart_home_integrations) != null);
        cameras.findViewById(R.id.mi_smart_home_integrations).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.mi_alexa) != null);
        cameras.findViewById(R.id.mi_alexa).performClick();
        waitFor(cameras, () -> cameras.findViewById(R.id.btn_open_app) != null);
        // without the companion app its store listing opens
        cameras.findViewById(R.id.btn_open_app).performClick();
        assertEquals(Uri.parse("market://details?id=com.amazon.dee.app"), nextStartedActivity().getData());

        ComponentName alexa = new ComponentName("com.amazon.dee.app", "com.amazon.dee.app.Launch");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alexa);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alexa, launcher);
        cameras.findViewById(R.id.btn_open_app).performClick();
        assertEquals("com.amazon.dee.app", nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void subscriptionCreatesAHostedCartAndShowsItsPage() throws Exception {
        Activity cameras = settingsDrawer();
        cameras.findViewById(R.id.mi_circle_safe).performClick();
        Activity shop = AppHost.runUntil(cameras, SubscriptionActivity.class, 5000);
        assertEquals(SubscriptionActivity.class, shop.getClass());
        WebView page = shop.findViewById(R.id.subscriptionWebView);
        waitFor(shop, () -> shadowOf(page).getLastLoadedUrl() != null);

        assertEquals(1, StandInServer.getCartAccounts().size());
        assertEquals(accountId, StandInServer.getCartAccounts().get(0));
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(StandInServer.getBaseUrl() + "/cart/"));
    }

    @Test
    public void analyticsAndCrashReportsFollowTheOptIn() throws Exception {
        Activity cameras = settingsDrawer();
        ApplicationPreferences preferences = CircleClientApplication.getInstance().getPreferences();
        SwitchMenuItem optIn = cameras.findViewById(R.id.settings_analytics);
        if (optIn.isChecked()) {
            optIn.performClick();
            AppHost.runUntil(cameras, null, 300);
        }
        assertFalse(optIn.isChecked());
        assertFalse(preferences.isAnalyticsPermissionProvided());
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_OUT, com.adobe.mobile.Config.getPrivacyStatus());
        assertFalse(AppCenter.isConfigured());
        crash("while opted out");

        optIn.performClick();
        AppHost.runUntil(cameras, null, 300);
        assertTrue(optIn.isChecked());
        assertTrue(preferences.isAnalyticsPermissionAsked());
        assertTrue(preferences.isAnalyticsPermissionProvided());
        assertEquals(MobilePrivacyStatus.MOBILE_PRIVACY_STATUS_OPT_IN, com.adobe.mobile.Config.getPrivacyStatus());
        assertTrue(AppCenter.isConfigured());
        // crash reports are collected from now on
        assertTrue(Crashes.isEnabled().get());
        // an opt-out stops them: a crash then is not kept to be sent after a new opt-in
        optIn.performClick();
        AppHost.runUntil(cameras, null, 300);
        assertFalse(Crashes.isEnabled().get());
        crash("after the opt-out");
        optIn.performClick();
        AppHost.runUntil(cameras, null, 300);
        assertTrue(Crashes.isEnabled().get());
        crash("after the opt-in");

        // the next start sends what the last one left: the crash after the opt-in alone
        Activity splash = restart();
        waitFor(splash, () -> !crashReports().isEmpty());
        AppHost.runUntil(splash, null, 1000);
        assertEquals(1, crashReports().size());
        String report = crashReports().get(0).toString();
        assertTrue(report, report.contains("after the opt-in"));
    }

    /** A thread of the app's process ends with an uncaught exception. */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    /**
     * The phone ends the app's process and starts the app again: the crash-report library's state
     * in memory is gone (its singletons are dropped), what it saved stays.
     */
    private static Activity restart() throws Exception {
        for (Class<?> library : new Class<?>[] {AppCenter.class, Crashes.class}) {
            Method unset = library.getDeclaredMethod("unsetInstance");
            unset.setAccessible(true);
            unset.invoke(null);
        }
        AppCenter.setLogUrl("https://" + StandInServer.HOST + ":" + StandInServer.getTlsPort());
        return AppHost.launch();
    }

    /** The crash reports the stand-in got. */
    private static List<JsonObject> crashReports() {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonObject log : StandInServer.getCrashReportLogs()) {
            if ("managedError".equals(log.get("type").getAsString())) {
                reports.add(log);
            }
        }
        return reports;
    }

    /** The next activity the app started, after the main looper ran. */
    private static Intent nextStartedActivity() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /**
     * Signs in with two cameras: the camera list holds the settings drawer (the Stream screen's
     * drawer never gets its settings in the first commit).
     */
    private static Activity settingsDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone has its own id, and the user allows what the camera list asks for
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0ffee0d15ea5");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS);
        accountId = StandInServer.addUser(EMAIL, "Secret123");
        StandInServer.addAccessory(EMAIL, "Front door", "V-R0008");
        StandInServer.addAccessory(EMAIL, "Garden", "V-R0008");
        Activity cameras = AppHost.signIn(EMAIL, "Secret123", CameraSelectionActivity.class);
        assertEquals(CameraSelectionActivity.class, cameras.getClass());
        // signed in: the browser opens pages without signing in again
        AppHost.browserSignIn(null, null);
        waitFor(cameras, () -> cameras.findViewById(R.id.tv_help) != null);
        return cameras;
    }

    private static void waitFor(Activity activity, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            AppHost.runUntil(activity, null, 100);
        }
    }
}
