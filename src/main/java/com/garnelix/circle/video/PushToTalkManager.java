/*
 * Captures 16 kHz mono 16-bit PCM audio from the CAMCORDER source and streams it to
 * CameraControl.sendPTTAudio. startRecording creates a HandlerThread, an AudioRecord and a
 * periodic position listener on that thread's looper. Each notification reads samples into a
 * reused buffer and forwards them. startRecording first stops any running session, so only one
 * recorder is held at a time. stopRecording releases the recorder, thread and audio effects, then
 * sends a final call with no samples.
 */
package com.garnelix.circle.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import analytics.Analytics2;

import ke.a_2;

public class PushToTalkManager {
    private static final String TAG = PushToTalkManager.class.getName();

    private AudioRecord recorder = null;
    private HandlerThread recordingThread;

    private static final int RECORDER_SAMPLERATE = 16000;
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * At 16000 Hz, 960 frames means one notification every 60 ms.
     */
    private static final int PERIOD_IN_FRAMES = 960;
    private int bufferSize = 0;

    private CameraControl camControlInstance;

    private NoiseSuppressor noiseSuppressor;
    private AcousticEchoCanceler acousticEchoCanceler;
    private AutomaticGainControl gainControl;

    public PushToTalkManager(CameraControl camControl) {
        // The size is in bytes. If getMinBufferSize returns a negative error code, max falls back
        // to 4*960 = 3840 bytes, which holds 1920 mono 16-bit samples.
        bufferSize = Math.max(4*PERIOD_IN_FRAMES, AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE,
                                                                               RECORDER_CHANNELS,
                                                                               RECORDER_AUDIO_ENCODING));
        camControlInstance = camControl;
    }

    private void _stopRecording() {
        if(recorder != null) {
            try {
                // This also fires when startRecording force-stops a running recorder.
                Analytics2.trackAction("circle.action.camera.ptt");
                // stop throws IllegalStateException on a recorder that never started. Catching it
                // lets release still run.
                recorder.stop();
            } catch (IllegalStateException ex) {
                // Eating exception, we do not care about it
            }
            recorder.release();
            recorder = null;
        }

        if(recordingThread != null) {
            // Ends the looper, so no further position callbacks are handled.
            recordingThread.quit();
            recordingThread = null;
        }

        if (gainControl != null) {
            gainControl.release();
            gainControl = null;
        }

        if (noiseSuppressor != null) {
            noiseSuppressor.release();
            noiseSuppressor = null;
        }

        if (acousticEchoCanceler != null) {
            acousticEchoCanceler.release();
            acousticEchoCanceler = null;
        }
    }

     /**
      * Needs a live recorder because effects attach to its audio session. A missing or disabled
      * effect is only logged, and any created effect is kept in a field so _stopRecording can
      * release it.
      */
     private void addProcessing() {
         int sessionId = recorder.getAudioSessionId();

         if( AutomaticGainControl.isAvailable() ) {
             gainControl = AutomaticGainControl.create(sessionId);
             if ((gainControl == null) || !gainControl.getEnabled()) {
                 a_2.e(TAG).p("Failed to enable AutomaticGainControl, usually it is always enabled");
             }
         }

         if( NoiseSuppressor.isAvailable() ) {
             noiseSuppressor = NoiseSuppressor.create(sessionId);
             if ((noiseSuppressor == null) || !noiseSuppressor.getEnabled()) {
                 a_2.e(TAG).p("Failed to enable NoiseSuppressor");
             }
         }

         if( AcousticEchoCanceler.isAvailable() ) {
             acousticEchoCanceler = AcousticEchoCanceler.create(sessionId);
             if ((acousticEchoCanceler == null) || !acousticEchoCanceler.getEnabled()) {
                 a_2.e(TAG).p("Failed to enable AcousticEchoCanceler");
             }
         }
    }

    public void startRecording() {
        if(recorder != null) {
            a_2.e(getClass().getSimpleName()).c("Recording is running, forcing to stop it");
            _stopRecording();
        }

        recordingThread = new HandlerThread("Audio recording thread", Process.THREAD_PRIORITY_AUDIO);
        recordingThread.start();
        try {
            recorder =
                new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                                RECORDER_SAMPLERATE,
                                RECORDER_CHANNELS,
                                RECORDER_AUDIO_ENCODING,
                                bufferSize);
            // On a failed init it returns without recording. The recorder and thread stay set
            // until the next stopRecording or startRecording releases them.
            if(recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                return;
            }
            recorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
                // bufferSize counts bytes and each sample is two bytes, so 3840 bytes gives 1920
                // shorts. The array is allocated once per session and reused on every send.
                short[] mAudioBuffer = new short[bufferSize/2];
                public void onMarkerReached(AudioRecord recorder) {
                    // NOP
                }

                public void onPeriodicNotification(AudioRecord recorder) {
                    // Callbacks still queued after stop are skipped.
                    if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) return;
                    int numRead = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
                    // A negative count is an AudioRecord error code. That period is logged and
                    // nothing is sent.
                    if(numRead < 0) {
                        a_2.e(getClass().getSimpleName()).c("PTT AudioRecord read function returned error: " + numRead);
                        return;
                    }
                    camControlInstance.sendPTTAudio(mAudioBuffer, numRead, false);
                }
            }, new Handler(recordingThread.getLooper()));
            if(recorder.setPositionNotificationPeriod(PERIOD_IN_FRAMES) != AudioRecord.SUCCESS) {
                a_2.e(getClass().getSimpleName()).c("Failed to set PTT period");
            }
            recorder.startRecording();
            // Effects attach after recording has started, using the recorder's session id.
            addProcessing();
        } catch (Exception ex) {
            a_2.e(getClass().getSimpleName()).d(ex);
            a_2.e(getClass().getSimpleName()).c("Failed to start recording, ignoring attempt");
        }
    }

    public void stopRecording() {
        _stopRecording();
        // Sent after release with no samples and the last argument true, whereas per-period sends
        // pass false.
        camControlInstance.sendPTTAudio(null, 0, true);
    }
}
