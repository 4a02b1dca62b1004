/*
 * Decodes AAC audio with a MediaCodec and plays the result as mono 16-bit PCM through a streaming
 * AudioTrack. prepareDecoder builds the track, the codec and a high-priority rendering thread on
 * demand; decodeBuffer copies the first bytes of mBuffer into a codec input buffer, then posts a
 * message so that thread drains every ready output buffer into the track. Codec failures tear
 * everything down with stop and rebuild it through prepareDecoder. The rendering thread and stop
 * share the audioThreadSynch lock, so queued render work is removed only when no drain is running.
 */
package com.garnelix.circle.video;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import logging.Logger2;

public class AudioDecoder {
    private static final String TAG = "AudioDecoder";
    /**
     * Input staging array, grown by prepareBuffer; it starts at one byte so the first real size
     * triggers a grow.
     */
    private byte[] mBuffer = new byte[1];
    /**
     * Sized to AudioTrack's minimum buffer; each decoded output chunk is copied here before being
     * written to the track.
     */
    private byte[] decodedAudioBuffer;
    private MediaCodec audioDecoder;
    private AudioTrack audioTrack;
    private Handler audioRenderingHandler;
    private final Object audioThreadSynch = new Object();

    /**
     * Used for both the track and the codec format; setSampleRate only takes effect the next time
     * prepareDecoder builds them.
     */
    private int sampleRate = 48 * 1000;

    public AudioDecoder() {
    }

    private void decodeBuffer(int length, long pts) {
        // Builds the pipeline on first use or after a failure, so a chunk arriving while stopped
        // restarts playback.
        if (!prepareDecoder()) {
            return;
        }
        int index = -1;
        try {
            // A zero timeout never blocks; with no free input buffer it returns a negative index
            // and this chunk is logged and dropped.
            index = audioDecoder.dequeueInputBuffer(0);
        } catch (Exception ex) {
            if (!recoverDecoder(ex)) {
                return;
            }
        }

        if (index >= 0) {
            ByteBuffer byteBuffer = audioDecoder.getInputBuffer(index);
            byteBuffer.put(mBuffer, 0, length);
            try {
                // The pts argument is not passed on; every input is queued with time 0 and no
                // flags.
                audioDecoder.queueInputBuffer(index, 0, length, 0, 0);
            } catch (Exception ex) {
                if (!recoverDecoder(ex)) {
                    return;
                }
            }
        } else {
            Logger2.tag(getClass().getSimpleName()).error("Audio input buffer unavailable, ret: " + index);
        }

        // Posted even when no input was queued, so output decoded earlier still gets drained.
        Message message = audioRenderingHandler.obtainMessage(0);
        message.sendToTarget();
    }

    private int prepareBuffer(int datasize) {
        if (mBuffer.length < datasize) {
            // Grows by half again, e.g. a 1000-byte request gives a 1500-byte array, so slightly
            // larger later chunks reuse it; it never shrinks.
            mBuffer = new byte[datasize + datasize / 2];
        }
        return mBuffer.length;
    }

    private boolean recoverDecoder(Exception ex) {
        Logger2.tag(getClass().getSimpleName()).error("Audio decoder failed with exception: " + ex);
        Logger2.tag(getClass().getSimpleName()).exception(ex);
        stop();
        // stop nulls the codec and track, so prepareDecoder rebuilds both; its result tells
        // decodeBuffer whether to go on.
        return prepareDecoder();
    }

    private void renderDecodedAudio() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        int index;
        // Drains only output that is ready now; the loop ends on the first negative status code.
        while ((index = audioDecoder.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
            final ByteBuffer buffer = audioDecoder.getOutputBuffers()[index];
            ((Buffer) buffer).position(bufferInfo.offset);
            ((Buffer) buffer).limit(bufferInfo.offset + bufferInfo.size);
            buffer.get(decodedAudioBuffer, 0, bufferInfo.size);
            // In MODE_STREAM this write blocks until the track has room, which paces the rendering
            // thread to playback.
            audioTrack.write(decodedAudioBuffer, 0, bufferInfo.size);
            audioDecoder.releaseOutputBuffer(index, false);
        }
        // TRY_AGAIN_LATER and OUTPUT_FORMAT_CHANGED are expected ends of a drain; any other
        // negative code is logged.
        switch (index) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                break;
            default:
                Logger2.tag(getClass().getSimpleName()).error("Audio decoder error:" + index);
        }
    }

    private void renderDecodedAudioWithHandledException() {
        try {
            renderDecodedAudio();
        } catch (Exception ex) {
            Logger2.tag(getClass().getSimpleName()).error("Failed to render video frame, skipping it");
            Logger2.tag(getClass().getSimpleName()).exception(ex);
        }
    }

    public boolean prepareDecoder() {
        // Both present means the pipeline is running; otherwise stop clears any half-built state
        // before rebuilding.
        if (audioDecoder != null && audioTrack != null) {
            return true;
        }

        stop();

        int CHANNEL_OUT = AudioFormat.CHANNEL_OUT_MONO;
        int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
        final int audioMinBufSize = AudioTrack.getMinBufferSize(48000, CHANNEL_OUT, AUDIO_ENCODING);

        // getMinBufferSize returns a negative error code when the rate, channel mask or encoding
        // is unsupported.
        if (audioMinBufSize <= 0) {
            Logger2.tag(getClass().getSimpleName()).error("Failed to getMinBufferSize for audio");
            stop();
            return false;
        }

        if (sampleRate == 0) {
            Logger2.tag(getClass().getSimpleName()).error("Invalid sample rate " + 0);
            stop();
            return false;
        }

        decodedAudioBuffer = new byte[audioMinBufSize];

        // The track buffer is twice audioMinBufSize, e.g. a 3840-byte minimum gives 7680 bytes.
        audioTrack = new AudioTrack(
                AudioManager.STREAM_MUSIC,
                sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AUDIO_ENCODING,
                audioMinBufSize * 2,
                AudioTrack.MODE_STREAM

        );
        try {
            audioDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
            MediaFormat mediaFormat = MediaFormat.createAudioFormat("audio/mp4a-latm", sampleRate, 1);
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0x12, (byte) 0x88}));
            // Codec-specific data is supplied above, and is-adts set to 1 tells the decoder that
            // input frames carry ADTS headers.
            mediaFormat.setInteger("is-adts", 1);
            audioDecoder.configure(mediaFormat, null, null, 0);
            audioDecoder.start();
            audioTrack.play();
        } catch (Exception e) {
            Logger2.tag(getClass().getSimpleName()).error("Failed to create MediaCodec for audio");
            stop();
            return false;
        }

        // Each successful prepare starts a new thread; stop quits its looper.
        HandlerThread handlerThread = new HandlerThread("Audio rendering thread", Process.THREAD_PRIORITY_AUDIO);
        handlerThread.start();
        audioRenderingHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Holding the lock through the whole drain makes stop's removeCallbacksAndMessages
                // wait for a drain in progress.
                synchronized (audioThreadSynch) {
                    renderDecodedAudioWithHandledException();
                }
                return true;
            }
        });

        return true;
    }

    public void stop() {
        if (audioRenderingHandler != null) {
            synchronized (audioThreadSynch) {
                audioRenderingHandler.removeCallbacksAndMessages(null);
            }
            // Quitting the looper ends the rendering thread created by prepareDecoder.
            audioRenderingHandler.getLooper().quit();
        }
        audioRenderingHandler = null;
        if (audioTrack != null) {
            try {
                // Each teardown call is guarded separately, so a track that never initialized is
                // still released and the codec still gets stopped.
                this.audioTrack.stop();
            } catch (IllegalStateException e) {
                Logger2.tag(getClass().getSimpleName()).error("audioTrack#stop was called but it was released before or not initialized at all.");
            }
            try {
                this.audioTrack.release();
            } catch (IllegalStateException e){
                Logger2.tag(getClass().getSimpleName()).error("audioTrack#release was called but it was released before or not initialized at all.");
            }
        }
        if (audioDecoder != null) {
            try {
                this.audioDecoder.stop();
            } catch (IllegalStateException e) {
                Logger2.tag(getClass().getSimpleName()).error("audioDecoder#stop was called but it was released before or not initialized at all.");
            }
            this.audioDecoder.release();
        }

        // Nulled so prepareDecoder's early-return check sees the pipeline as gone.
        audioTrack = null;
        audioDecoder = null;
    }

    private void onBufferUpdated(int size, long pts) {
        // size is the number of bytes at the start of mBuffer to decode.
        decodeBuffer(size, pts);
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
