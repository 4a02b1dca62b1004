/*
 * Decodes an H.264 ("video/avc") stream with MediaCodec straight into a Surface wrapped around the
 * texture view's SurfaceTexture. Decoded frames are drained both on the caller's thread, when no
 * input buffer is free, and on a dedicated rendering HandlerThread that each queued input buffer
 * messages with its pts. Draining and stop synchronize on the instance, so a pending render cannot
 * run against a codec that is being released. prepareDecoder must succeed, which needs a ready
 * SurfaceTexture, before anything is decoded, and stop tears down both the codec and the rendering
 * thread. Output format changes update the cropped frame size, which is reported to the error
 * listener when it changes after the first known size.
 */
package com.garnelix.circle.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.view.Surface;

import com.garnelix.circle.presentation.widget.TransformingTextureView;

import java.nio.ByteBuffer;

import logging.Logger2;

public class VideoDecoder {
    private static final String TAG = "VideoDecoder";

    /**
     * Input staging buffer; decodeBuffer copies its first size bytes into the codec.
     */
    private byte[] mBuffer = new byte[1];
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Handler of the rendering thread; it is replaced on each successful prepareDecoder and
     * cleared by stop.
     */
    private Handler renderingHandler;

    private VideoFrameListener listener;
    private TransformingTextureView videoView;
    /**
     * Set after each successful prepareDecoder so the first input dequeue waits longer while the
     * codec warms up.
     */
    private boolean isFirstFrame;
    private MediaCodec videoDecoder;
    private Surface videoSurface;

    public interface VideoFrameListener {
        void onFrameUpdated(long pts);
    }

    /**
     * Presentation time of the most recently rendered frame, read through getPts.
     */
    private long pts;
    private IMWErrorListener streamNotificationListener;

    public VideoDecoder(VideoFrameListener listener, IMWErrorListener streamNotificationListener, TransformingTextureView view) {
        this.listener = listener;
        this.videoView = view;
        this.streamNotificationListener = streamNotificationListener;
    }

    /**
     * Feeds one buffer of encoded data: if no input buffer is free, it renders up to two pending
     * outputs under the lock and tries again; afterwards it asks the rendering thread to drain one
     * output for this pts.
     */
    private void decodeBuffer(int size, long pts) {
        if (!prepareDecoder()) {
            return;
        }
        int inputBufferId = -1;
        // Dequeue timeouts are in microseconds: 32,000 is 32 ms for normal frames and 500,000 is
        // 500 ms for the first frame after prepare.
        long timeOutUsInputFrame = 32 * 1000;
        if (isFirstFrame) {
            timeOutUsInputFrame = 500 * 1000;
        }
        isFirstFrame = false; //  regardless buffer update result we updating frame state to allow another this steps

        try {
            inputBufferId = videoDecoder.dequeueInputBuffer(timeOutUsInputFrame);
        } catch (Exception e) {
            // A failed dequeue stops the codec and prepares a new one; if that fails (for example
            // no surface), the frame is dropped.
            if (!recoverDecoder(e)) {
                return;
            }
        }

        if (inputBufferId < 0) {
            synchronized (this) {
                renderDecodedVideoWithHandledException(pts);
                renderDecodedVideoWithHandledException(pts);
            }
            if (isFirstFrame) {
                timeOutUsInputFrame = 500 * 1000;
            }
            isFirstFrame = false;
            try {
                inputBufferId = videoDecoder.dequeueInputBuffer(timeOutUsInputFrame);
            } catch (Exception e) {
                if (!recoverDecoder(e)) {
                    return;
                }
            }
        }
        if (inputBufferId >= 0) {
            ByteBuffer buffer = videoDecoder.getInputBuffer(inputBufferId);
            // Assumes size does not exceed either the staging array or the input buffer's
            // capacity.
            buffer.put(mBuffer, 0, size);
            try {
                videoDecoder.queueInputBuffer(inputBufferId, 0, size, 0, 0);
            } catch (Exception e) {
                if (!recoverDecoder(e)) {
                    return;
                }
            }
        } else {
            Logger2.tag(getClass().getSimpleName()).logError("Video input buffer unavailable, ret: " + inputBufferId);
        }

        // Rendering is deferred to the rendering thread so output draining does not block the
        // caller.
        renderingHandler.obtainMessage(0, Long.valueOf(pts)).sendToTarget();
    }

    private int prepareBuffer(int size) {
        if (mBuffer.length < size) {
            try {
                mBuffer = new byte[size + size / 2];
            } catch (OutOfMemoryError e) {
                mBuffer = new byte[50000];
            }
        }
        return mBuffer.length;
    }

    private boolean recoverDecoder(Exception e) {
        Logger2.tag(getClass().getSimpleName()).logError("Video decoder failed with exception: " + e);
        Logger2.tag(getClass().getSimpleName()).logException(e);
        stop();
        return prepareDecoder();
    }


    private void renderDecodedVideo(long pts) {
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
        // A timeout of 0 makes the dequeue non-blocking; it returns INFO_TRY_AGAIN_LATER when no
        // frame is ready.
        int outBufId = videoDecoder.dequeueOutputBuffer(videoBufferInfo, 0);

        if (outBufId >= 0) {
            // Passing true renders the frame to the configured Surface as the buffer is released.
            videoDecoder.releaseOutputBuffer(outBufId, true);
            this.pts = pts;
            if (listener != null) {
                listener.onFrameUpdated(pts);
            }
        } else if (outBufId != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outBufId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                updateVideoSize();
            } else {
                Logger2.tag(getClass().getSimpleName()).logError("Video decoder error:" + outBufId);
            }
        }
    }

    /**
     * Render failures are logged and the frame is skipped, so one bad output never stops the
     * caller or the rendering thread.
     */
    private void renderDecodedVideoWithHandledException(long pts) {
        try {
            renderDecodedVideo(pts);
        } catch (Exception e) {
            Logger2.tag(getClass().getSimpleName()).logError("Failed to render video frame, skipping it");
            Logger2.tag(getClass().getSimpleName()).logException(e);
        }
    }

    /**
     * Stop and release are each tried separately so a codec in the wrong state is still released;
     * fields are always cleared afterwards.
     */
    private void stopVideoDecoder() {
        if (videoDecoder != null) {
            try {
                videoDecoder.stop();
            } catch (IllegalStateException e) {
                Logger2.tag(getClass().getSimpleName()).logError("VideoDecoder#stop was called but it was released before or not initialized at all.");
            }
            try {
                videoDecoder.release();
            } catch (IllegalStateException e) {
                Logger2.tag(getClass().getSimpleName()).logError("VideoDecoder#release was called but it was released before or not initialized at all.");
            }
        }
        videoDecoder = null;
        if (videoSurface != null) {
            videoSurface.release();
        }
        videoSurface = null;
    }

    /**
     * Uses crop values when present: crop-left 0 and crop-right 1919 give a width of 1919 + 1 - 0
     * = 1920, likewise 0 and 1079 give a height of 1080.
     */
    private void updateVideoSize() {
        @SuppressWarnings("ConstantConditions") MediaFormat outputFormat = videoDecoder.getOutputFormat();
        if (outputFormat == null) {
            return;
        }
        int mDecodeWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
        if (outputFormat.containsKey("crop-left") && outputFormat.containsKey("crop-right")) {
            mDecodeWidth = outputFormat.getInteger("crop-right") + 1 - outputFormat.getInteger("crop-left");
        }
        int mDecodeHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        if (outputFormat.containsKey("crop-top") && outputFormat.containsKey("crop-bottom")) {
            mDecodeHeight = outputFormat.getInteger("crop-bottom") + 1 - outputFormat.getInteger("crop-top");
        }
        if (videoHeight != mDecodeHeight || videoWidth != mDecodeWidth) {
            // No notification for the first size learned, when both stored values are still 0;
            // only later changes are reported, carrying the new height.
            if ((videoWidth != 0 && videoHeight != 0)) {
                streamNotificationListener.notify(IMWErrorListener.MWWarning.LV_RESOLUTION_CHANGED, String.valueOf(mDecodeHeight));
            }
            videoHeight = mDecodeHeight;
            videoWidth = mDecodeWidth;
        }
    }

    /**
     * Idempotent while a codec exists; otherwise builds and starts one, returning false if the
     * SurfaceTexture is not ready or setup throws.
     */
    public boolean prepareDecoder() {
        if (videoDecoder != null) {
            return true;
        }
        stopVideoDecoder();

        if (videoView.getSurfaceTexture() == null) {
            Logger2.tag(getClass().getSimpleName()).logError("Surface is not ready yet");
            return false;
        }

        try {
            videoDecoder = MediaCodec.createDecoderByType("video/avc");
            // Configured as 1920x1080 with a maximum input size of 2,073,600 bytes; the actual
            // size is learned later from the output format.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1920 * 1080);
            videoSurface = new Surface(videoView.getSurfaceTexture());
            videoDecoder.configure(format, videoSurface, null, 0);
            videoDecoder.start();
        } catch (Exception e) {
            Logger2.tag(getClass().getSimpleName()).logError("Failed to create/start MediaCodec for video");
            stopVideoDecoder();
            return false;
        }

        // A new thread at urgent display priority is started on each successful prepare; stop
        // quits its looper.
        HandlerThread thread = new HandlerThread("Video rendering thread", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        thread.start();
        renderingHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                synchronized (VideoDecoder.this) {
                    renderDecodedVideoWithHandledException((Long) msg.obj);
                    return true;
                }
            }
        });

        isFirstFrame = true;

        return true;
    }

    /**
     * Pending render messages are removed before the looper quits and the codec is released, all
     * under the same lock the renderer holds.
     */
    public void stop() {
        synchronized (this) {
            if (renderingHandler != null) {
                renderingHandler.removeCallbacksAndMessages(null);
                renderingHandler.getLooper().quit();
            }
            renderingHandler = null;
            stopVideoDecoder();
        }
    }

    private void onBufferUpdated(int size, long pts, long duration) {
        decodeBuffer(size, pts);
    }

    public int getFrameHeight() {
        return videoHeight;
    }

    public int getFrameWidth() {
        return videoWidth;
    }

    public long getPts() {
        return pts;
    }

}
