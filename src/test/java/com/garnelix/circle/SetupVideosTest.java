/*
 * Checks the welcome screen's video list: picking a video puts a player fragment into the list
 * screen's container, and which fragment is used depends on whether a package with the video app's
 * name is installed. Both tests reach the list through videoList and then wait for the expected
 * fragment class.
 */
package com.garnelix.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.garnelix.circle.presentation.activity.SetupVideoListActivity;
import com.garnelix.circle.presentation.activity.WelcomeActivity;
import com.garnelix.circle.presentation.fragment.YouTubeIFrameFragment;

import app.battery.VideoPlayerFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Welcome's "watch videos": the list of setup videos, and one of them playing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class SetupVideosTest {
    /**
     * Runs after each test, including failed ones.
     */
    @After
    public void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void pickedVideoPlaysInThePageWithoutTheVideoApp() throws Exception {
        Activity videos = videoList();
        videos.findViewById(R.id.wired_item).performClick();
        // Waits up to 10 s for the container to hold the in-page player fragment, which is added
        // after the click returns.
        AppHost.runUntilHolds(videos, () -> videos.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof YouTubeIFrameFragment, 10000);

        Fragment playing = videos.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(YouTubeIFrameFragment.class, playing.getClass());
        // The chosen video is passed as the id query parameter of a page bundled in the app's
        // assets.
        assertEquals("file:///android_asset/setup_youtube_video.html?id=wiredVideo",
                shadowOf((WebView) playing.getView()).getLastLoadedUrl());
    }

    @Test
    public void pickedVideoPlaysInTheVideoAppsPlayerWhenInstalled() throws Exception {
        // Only the package name and version are set; installing it in the shadow package manager
        // is what makes the app find the video app.
        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        youTube.versionName = "15.2.3";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youTube);
        Activity videos = videoList();
        videos.findViewById(R.id.plug_mount_item).performClick();
        // With the package installed, the container is expected to hold the video app's player
        // fragment instead.
        AppHost.runUntilHolds(videos, () -> videos.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof VideoPlayerFragment, 10000);

        Fragment playing = videos.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(VideoPlayerFragment.class, playing.getClass());
    }

    /**
     * Unlike setup, the list is reached without signing in: welcome, then the watch-videos button,
     * each step waiting up to 15 s.
     */
    private static Activity videoList() throws Exception {
        Activity welcome = AppHost.runUntil(AppHost.launch(), WelcomeActivity.class, 15000);
        welcome.findViewById(R.id.button_watch_videos).performClick();
        Activity videos = AppHost.runUntil(welcome, SetupVideoListActivity.class, 15000);
        assertEquals(SetupVideoListActivity.class, videos.getClass());
        return videos;
    }
}
