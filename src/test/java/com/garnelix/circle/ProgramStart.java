package com.garnelix.circle;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

/**
 * Starts the program (README, "Start the program"): the stand-in server, the application and the
 * launcher activity; prints which screen shows once the start settles and saves its screenshot
 * under target/. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void start() throws Exception {
        Activity showing = AppHost.runUntil(AppHost.launch(), null, Long.getLong("start.seconds", 10) * 1000);
        File screenshot = new File(System.getProperty("start.screenshot", "target/screen.png"));
        AppHost.screenshot(showing, screenshot);
        System.out.println("Showing: " + showing.getClass().getName() + " (screenshot " + screenshot.getAbsolutePath() + ")");
    }
}
