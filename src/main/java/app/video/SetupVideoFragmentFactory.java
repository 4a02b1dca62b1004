/*
 * Picks the fragment that plays a setup video: VideoPlayerFragment when YouTubeAppChecker accepts
 * the installed YouTube app, otherwise YouTubeIFrameFragment. Both receive the same video id,
 * resolved with the context, and the same two listeners.
 */
package app.video;

import android.app.Fragment;
import android.content.Context;

import app.battery.DismissListener;
import app.battery.VideoPlayerFragment;
import app.battery.VideoSelectionListener;

import com.garnelix.circle.data.core.vo.SetupVideo;
import com.garnelix.circle.presentation.fragment.YouTubeIFrameFragment;

public class SetupVideoFragmentFactory {

    private YouTubeAppChecker checker;

    public SetupVideoFragmentFactory(YouTubeAppChecker checker) {
        this.checker = checker;
    }

    public Fragment createFragment(Context context, SetupVideo video, VideoSelectionListener listener, DismissListener dismissListener) {
        String videoId = video.getId(context);
        // The package manager is queried on every call, so installing or updating the app changes
        // the choice the next time.
        boolean isYouTubeSupported = checker.isYouTubeSupported(context);
        if (isYouTubeSupported) {
            return VideoPlayerFragment.newInstance(videoId, listener, dismissListener);
        } else {
            return YouTubeIFrameFragment.newInstance(videoId, listener, dismissListener);
        }
    }
}
