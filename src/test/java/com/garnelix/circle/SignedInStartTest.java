package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.garnelix.circle.data.network.accounting.AccountManager;
import com.garnelix.circle.presentation.activity.StreamActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * The start with someone signed in: the app is opened again after a sign-in, refreshes the token,
 * fetches the account and cameras and opens the camera's stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SignedInStartTest {
    static final String EXTRA_ACCESSORY_ID = "com.garnelix.circle.accessory_id";

    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void signedInStartWithOneCameraOpensItsStream() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        String camera = StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity firstStream = signIn("ann@mail.example", "Secret123");
        AccountManager accounts = CircleClientApplication.getInstance().getAccountManager();
        String tokenAtSignIn = accounts.getAuthenticationToken();

        Activity showing = relaunch(firstStream, StreamActivity.class, null);

        assertEquals(StreamActivity.class, showing.getClass());
        assertNotSame(firstStream, showing);
        assertEquals(camera, showing.getIntent().getStringExtra(EXTRA_ACCESSORY_ID));
        // the token is still the signed-in one: it had not expired, so the refresh kept it
        assertEquals(tokenAtSignIn, accounts.getAuthenticationToken());
    }

    @Test
    public void pushCameraInLaunchIntentOpensThatCameraAmongSeveral() throws Exception {
        StandInServer.addUser("ann@mail.example", "Secret123");
        StandInServer.addAccessory("ann@mail.example", "Front door", "V-R0008");
        Activity firstStream = signIn("ann@mail.example", "Secret123");
        String garden = StandInServer.addAccessory("ann@mail.example", "Garden", "V-R0008");

        Activity showing = relaunch(firstStream, StreamActivity.class, garden);

        assertEquals(StreamActivity.class, showing.getClass());
        assertNotSame(firstStream, showing);
        assertEquals(garden, showing.getIntent().getStringExtra(EXTRA_ACCESSORY_ID));
    }

    /** Signs in from Welcome as LoginTest does; returns the stream of the account's one camera. */
    static Activity signIn(String email, String password) throws Exception {
        Activity stream = AppHost.signIn(email, password, StreamActivity.class);
        assertEquals(StreamActivity.class, stream.getClass());
        return stream;
    }

    /**
     * The app opened again, as a phone does from its launcher (or a push hands its camera in the
     * launch intent): a new launch of the launcher activity.
     */
    static Activity relaunch(Activity current, Class<? extends Activity> expected, String accessoryId) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (accessoryId != null) {
            launch.putExtra(EXTRA_ACCESSORY_ID, accessoryId);
        }
        app.startActivity(launch);
        return AppHost.runUntil(current, expected, 20000);
    }
}
