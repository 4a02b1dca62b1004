package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.garnelix.circle.presentation.activity.StreamActivity;
import com.garnelix.circle.presentation.widget.settings.SwitchMenuItem;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Predicate;

import standin.StandInServer;

/** A camera's alerts (J15): the notification switches and the notification filters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AlertsTest {
    private String cameraId;

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    /** Signs in with one camera of the model, opens its settings from the settings drawer and then its notifications screen. */
    private StreamActivity openNotifications(String model) throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        cameraId = StandInServer.addAccessory("ann@mail.example", "Front door", model);
        StreamActivity stream = (StreamActivity) AppHost.signIn("ann@mail.example", "Secret123", StreamActivity.class);
        stream.findViewById(R.id.title_layout).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.button_more) != null, 15000);
        stream.findViewById(R.id.button_more).performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.notifications_status) != null, 15000);
        stream.findViewById(R.id.notifications_status).performClick();
        // alerts start off on a new phone: the screen shows their switches hidden once the cloud's configuration is in
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.ll_notification_details_controls) != null
                && stream.findViewById(R.id.ll_notification_details_controls).getVisibility() == View.GONE, 15000);
        return stream;
    }

    /** Waits, running the app, until the camera's latest notification configuration in the cloud has the value; returns it. */
    private JsonObject stored(Activity activity, Predicate<JsonObject> expected, long ms) {
        JsonObject[] latest = new JsonObject[1];
        AppHost.runUntilHolds(activity, () -> {
            List<JsonObject> stored = StandInServer.getNotifications(cameraId);
            latest[0] = stored.isEmpty() ? null : stored.get(stored.size() - 1);
            return latest[0] != null && expected.test(latest[0]);
        }, ms);
        assertNotNull("no notification configuration stored", latest[0]);
        return latest[0];
    }

    /** Alerts start off on a new phone: turns them on with the general switch, which shows the other switches. */
    private void turnAlertsOn(StreamActivity stream) {
        SwitchMenuItem general = stream.findViewById(R.id.sv_menu_notifications_general);
        assertFalse(general.isChecked());
        general.performClick();
        assertTrue(stored(stream, c -> c.get("enabled").getAsBoolean(), 10000).get("enabled").getAsBoolean());
        // the switches are enabled again once the cloud has answered the save
        AppHost.runUntilHolds(stream, general::isEnabled, 10000);
        assertTrue(general.isChecked());
    }

    @Test
    public void batterySwitchChangesTheCamerasNotificationConfiguration() throws Exception {
        // a battery camera (a wired one has no battery alert)
        StreamActivity stream = openNotifications("A1533");
        SwitchMenuItem battery = stream.findViewById(R.id.sv_menu_notifications_battery);
        assertFalse(battery.isShown());
        turnAlertsOn(stream);
        assertTrue(battery.isShown() && battery.isEnabled() && battery.isChecked());

        battery.performClick();

        JsonObject off = stored(stream, c -> !c.getAsJsonObject("battery").get("enabled").getAsBoolean(), 10000);
        assertEquals(cameraId, off.get("accessoryId").getAsString());
        assertTrue(off.get("enabled").getAsBoolean());
        assertFalse(off.getAsJsonObject("battery").get("enabled").getAsBoolean());
        assertTrue(off.getAsJsonObject("disconnect").get("enabled").getAsBoolean());
        AppHost.runUntilHolds(stream, battery::isEnabled, 10000);
        assertFalse(battery.isChecked());
        assertTrue(battery.isEnabled());
    }

    // The plan rule: zone and subject filters are for plans with advanced notification filters; plans here are unpaid
    @Test
    public void filtersAreNotOfferedOnAnUnpaidPlan() throws Exception {
        StreamActivity stream = openNotifications("V-R0008");
        turnAlertsOn(stream);
        View filters = stream.findViewById(R.id.menu_notifications_filters);
        assertTrue(filters.isShown() && filters.isEnabled());
        filters.performClick();
        AppHost.runUntilHolds(stream, () -> stream.findViewById(R.id.tv_no_filters_available) != null, 15000);

        assertEquals(View.VISIBLE, stream.findViewById(R.id.tv_no_filters_available).getVisibility());
        assertEquals(View.GONE, stream.findViewById(R.id.ll_filters_container).getVisibility());
        assertEquals(0, ((LinearLayout) stream.findViewById(R.id.ll_zones)).getChildCount());
    }
}
