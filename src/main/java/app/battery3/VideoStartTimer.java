package app.battery3;

import android.os.Handler;

import com.garnelix.circle.data.network.accessory.models.Accessory;

import logging.Logger2;

/**
 * Schedules a delayed callback on the first video frame when video was required first.
 * The flag is cleared once the callback has been scheduled.
 */
class VideoStartTimer {

    private Handler handler;
    private boolean videoRequiredFirst;

    public VideoStartTimer() {
        // Callbacks run on the Looper of the thread that constructed this timer.
        handler = new Handler();
    }

    public void onFirstFrameReceived(Accessory accessory, Runnable onDone) {
        Logger2.tag(VideoStartTimer.class.getSimpleName()).i("onFirstFrameReceived, videoRequiredFirst " + videoRequiredFirst);
        if (!videoRequiredFirst) {
            return;
        }

        if (accessory.isComet() && accessory.isBatteryMount()) {
            // The flag is cleared before posting, so later frames do not schedule a second
            // callback. Other accessories leave the flag set.
            videoRequiredFirst = false;
            // 10000 ms is 10 seconds.
            handler.postDelayed(onDone, 10000);
        }
    }

    public void cancelPending() {
        videoRequiredFirst = false;
        // A null token removes every callback and message pending on this Handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void setVideoRequiredFirst(boolean enable) {
        videoRequiredFirst = enable;
    }
}
