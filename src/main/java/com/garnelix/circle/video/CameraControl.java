/*
 * Connects one camera through native methods and owns the decoders that turn its live stream into
 * pictures and sound. The constructor builds a VideoDecoder and an AudioDecoder, hands both to
 * createCameraConnection, and throws if that fails. Frame timestamps and camera events are posted
 * as Handler messages whose what is a HandlerMessageType ordinal, then delivered to the frame
 * listener or CameraEventHandler. startLive prepares both decoders before starting the stream, and
 * stopLiveStream stops the stream before stopping them. It also supplies snapshot bitmaps and the
 * current frame's time in the camera's zone.
 */
package com.garnelix.circle.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.presentation.widget.TransformingTextureView;

import logging.Logger2;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CameraControl implements SnapshotButtonHandler.BitmapProvider, SnapshotButtonHandler.VideoDateTimeProvider,
        Handler.Callback {

    private static final int LIVE_TIMEOUT_DEFAULT = 86400;
    private static final int LIVE_TIMEOUT_BATTERY_MOUNT = 180;
    private static final String TAG = "CameraControl";

    private enum HandlerMessageType {
        CameraEvent,
        PtsUpdate
    }

    public int mNodePort = 443;
    public String mNodeUrl;

    public String mAuthToken;
    public String mAccessoryId;
    private Handler mainThreadHandler;
    private int mLiveTimeoutNotificationDuration = 11;

    private int mLiveTimeout = LIVE_TIMEOUT_DEFAULT;

    private CameraEventHandler mCameraEventHandler;

    private DateTimeZone cameraTimeZone;
    private VideoDecoder videoDecoder;
    private AudioDecoder audiodecoder;
    private VideoDecoder.VideoFrameListener listenerOnMainThread;
    private TransformingTextureView videoView;

    public CameraControl(VideoDecoder.VideoFrameListener onFrameUpdatedListener,
                         IMWErrorListener errorListener,
                         TransformingTextureView videoView) throws KryptoNativeException {
        mCameraEventHandler = CameraEventHandler.getHandler();
        // Handler(Callback) binds to the constructing thread's looper, so the object must be built
        // on a thread that has one, and messages are handled there.
        mainThreadHandler = new Handler(this);
        this.videoView = videoView;
        listenerOnMainThread = onFrameUpdatedListener;
        // Whatever thread reports a pts, the lambda only posts it, boxed as a Long, so the
        // listener runs on the handler's thread.
        videoDecoder = new VideoDecoder(
                pts -> mainThreadHandler.obtainMessage(
                        HandlerMessageType.PtsUpdate.ordinal(),
                        pts
                ).sendToTarget(),
                errorListener,
                videoView);
        audiodecoder = new AudioDecoder();
        boolean result = createCameraConnection(errorListener, videoDecoder, audiodecoder);
        if(!result) {
            throw new KryptoNativeException("Unable to create connection to a cammera");
        }
    }

    @Override
    public Bitmap getBitmapImage() {
        if (videoDecoder == null) {
            return null;
        }

        // Zero width or height means no frame has been decoded yet, so there is nothing to
        // capture.
        if (videoDecoder.getFrameWidth() == 0 || videoDecoder.getFrameHeight() == 0) {
            Logger2.tag(getClass().getSimpleName()).error("Video size has not determined yet");
            return null;
        }

        // the library's JPEG of the frame on show; the view's pixels where it has none
        byte[] jpeg = getSnapshotJpegData();
        if (jpeg != null) {
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        return videoView.getBitmap(videoDecoder.getFrameWidth(), videoDecoder.getFrameHeight());
    }

    private native byte[] getSnapshotJpegData();

    /**
     * @param message message sent by video.
     * @return false if message was not consumed.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public boolean handleMessage(Message message) {
        // what must be a valid ordinal; both senders in this class use HandlerMessageType
        // ordinals, e.g. 1 for PtsUpdate.
        HandlerMessageType messageType = HandlerMessageType.values()[message.what];

        switch (messageType) {
            case CameraEvent:
                mCameraEventHandler.handleEvent((String) message.obj);
                break;

            case PtsUpdate:
                listenerOnMainThread.onFrameUpdated((Long) message.obj);
                break;
        }
        // Returning false lets Handler also call its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    public void refreshAuthToken() {
        String authToken = CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken();
        // Strips a leading "LIDS " prefix, e.g. "LIDS abc" becomes "abc"; replaceFirst takes a
        // regex, and this pattern has no special characters.
        if (authToken.startsWith("LIDS ")) {
            mAuthToken = authToken.replaceFirst("LIDS ", "");
        } else {
            mAuthToken = authToken;
        }
    }

    public boolean startLive() {
        Logger2.tag(getClass().getSimpleName()).i("startLive");

        // prepareDecoder results are not checked; only the native start result is returned.
        videoDecoder.prepareDecoder();
        audiodecoder.prepareDecoder();
        return startLiveStream();
    }

    public void stopLiveStream() {
        Logger2.tag(getClass().getSimpleName()).i("stopLiveStream");
        // Stopping the stream first cuts off input before the decoders release their codecs.
        stopStream();
        videoDecoder.stop();
        audiodecoder.stop();
    }

    public native boolean isOnline();

    private boolean authTokenExpired() {
        refreshAuthToken();
        // Always returns true after refreshing mAuthToken.
        return true;
    }

    private native boolean createCameraConnection(
            IMWErrorListener errorListener,
            VideoDecoder videoDecoder,
            AudioDecoder audioDecoder);

    private native boolean startLiveStream();

    private native void stopStream();

    public native boolean sendPTTAudio(short[] audioData, int len, boolean isLast);

    public void eventArrived(String type) {
        // Posting hands the event over from the calling thread; CameraEventHandler sees it on the
        // handler's thread.
        mainThreadHandler.obtainMessage(HandlerMessageType.CameraEvent.ordinal(), type).sendToTarget();
    }

    public native void resetTimer();

    public native void removeCamera();

    public native int getCurrentLatency();

    public native int getAverLatency();

    public native int getPreferredLatency();

    public native int getMaxAllowedLatency();

    public native int getAudioDrift();

    public native int getAudioNetDrift();

    public void setAudioSampleRate(int sampleRate) {
        // Takes effect at the audio decoder's next prepareDecoder.
        this.audiodecoder.setSampleRate(sampleRate);
    }

    public void setCameraTimeZone(DateTimeZone cameraTimeZone) {
        this.cameraTimeZone = cameraTimeZone;
    }

    @Override
    public DateTime getVideoDateTimeWithTZ() {
        // DateTime(long, zone) reads getPts as epoch milliseconds; a null cameraTimeZone falls
        // back to the default zone.
        return new DateTime(videoDecoder.getPts(), cameraTimeZone);
    }

    public void setLiveTimeout(boolean isBatteryMount) {
        // Battery mounts get 180, anything else 86400.
        mLiveTimeout = isBatteryMount ? LIVE_TIMEOUT_BATTERY_MOUNT : LIVE_TIMEOUT_DEFAULT;
    }

    /**
     * Thrown by the constructor when the native connection cannot be created.
     */
    public static class KryptoNativeException extends Exception {
        public KryptoNativeException(String message) {
            super(message);
        }
    }
}
