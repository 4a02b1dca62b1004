/*
 * Plays DASH video for an accessory event or a recorded summary on a TextureView and reports
 * state, progress and frame timestamps to a listener. Public calls post HandlerMessage codes to
 * mHandler, and handleMessage runs them one at a time on that handler's looper. Start loads the
 * manifest and the WebVTT source, the manifest callback posts Play, and Play builds the video,
 * audio and text renderers, seeks and starts playback, then keeps an UpdateProgress tick running
 * every 50 ms. The frame date comes from the first cue of the WebVTT track, read as a UTC
 * timestamp. ExoPlayerStateListener maps player states to PlayerState, marks an event watched
 * after five seconds of playing time, and an HTTP 401 is reported as an expired auth token.
 */
package com.garnelix.circle.video.player;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import exoplayer.DefaultLoadControl;
import exoplayer.ExoPlaybackException;
import exoplayer.ExoPlayer;
import exoplayer.LoadControl;
import exoplayer.MediaCodecAudioTrackRenderer;
import exoplayer.MediaCodecVideoTrackRenderer;
import exoplayer.MediaFormat;
import exoplayer.SingleSampleSource;
import exoplayer.TrackRenderer;

import com.garnelix.circle.CircleClientApplication;
import com.garnelix.circle.data.network.RestAdapterFactory;
import com.garnelix.circle.data.network.summary.SummaryManager;
import com.garnelix.circle.domain.model.activity.EventActivity;
import com.garnelix.circle.video.SnapshotButtonHandler;

import mpd.AdaptationSet;
import mpd.MediaPresentationDescription;
import mpd.MediaPresentationDescriptionParser;
import mpd.Period;

import app.util.AppUtils;

import chunk.ChunkSampleSource;
import chunk.FormatEvaluator;

import dash.DashChunkSource;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import webvtt.WebvttParser;

import logging.Logger2;

import text.Cue;
import text.TextRenderer;
import text.TextTrackRenderer;

import upstream.DefaultAllocator;
import upstream.DefaultBandwidthMeter;
import upstream.DefaultHttpDataSource;
import upstream.HttpDataSource;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import analytics.Analytics2;
import analytics.AnalyticsEvent;

import urlutil.ManifestLoader;

/**
 * Serves as the snapshot handler's bitmap and date source and as the callback of its own Handler;
 * Handler(Callback) binds to the calling thread's looper, so an instance must be created on a
 * thread that has one.
 */
public class KryptoVideoPlayer implements SnapshotButtonHandler.BitmapProvider, SnapshotButtonHandler.VideoDateTimeProvider, Handler.Callback {

    private static final String TAG = KryptoVideoPlayer.class.getSimpleName();
    private static final String USER_AGENT = "AndroidClient/" + AppUtils.getAppVersion();
    /**
     * Each constant's ordinal is sent as Message.what and handleMessage maps it back with
     * values()[what], so both sides agree only while they use the same enum.
     */
    private enum HandlerMessage {
        Start,
        Play,
        Seek,
        Pause,
        Resume,
        UpdateProgress,
        TestExpiration,
    }

    // Video buffer size, in segments of BUFFER_SEGMENT_SIZE bytes
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    /**
     * 64 KiB allocation unit; with 200 segments the sample source buffer is 200 × 65536 =
     * 13,107,200 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;

    // Renderer indices
    private static final int TYPE_VTT = 0;
    /**
     * Positions in the renderer array built by prepareRenderers and the indices passed to
     * setRendererEnabled; both must use the same values.
     */
    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_VIDEO = 2;

    /**
     * Manifest URL of the current item, set by play and reused by start, including on an auth
     * token refresh.
     */
    private String currentPlayingUrl;
    /**
     * Date of the latest parsed cue; cleared on each play and null until the first cue parses.
     */
    private Date mFrameDateTime;
    private String mVideoId;
    private String accessoryId;
    /**
     * True for events and false for summaries; decides whether the audio renderer is enabled.
     */
    private boolean isAudioPresent;
    /**
     * Null while a summary plays, which selects the summary VTT path and stops the watched timer
     * from being posted.
     */
    private EventActivity playingEvent;

    private final LoadControl loadControl;
    private final DefaultBandwidthMeter bandwidthMeter;
    /**
     * Kept so the state listener can read the decoded video size once the player is ready.
     */
    private MediaCodecVideoTrackRenderer mediaCodecVideoTrackRenderer;
    private ExoPlayer mExoPlayer;
    /**
     * Created by start and handed to a background close by stop.
     */
    private HttpDataSource manifestDataSource;
    private KryptoVideoPlayerListener mPlayerListener;

    /**
     * Current manifest request; cancelled when a new request starts or on stop, so a late answer
     * to an older request is dropped.
     */
    private CancelableManifestCallback mCancelableManifestCallback;
    private Handler mHandler;
    private TextureView videoView;
    private Surface videoSurface;
    /**
     * Decoded video size captured in the ready state and used as the snapshot bitmap size; zero
     * before the first ready state.
     */
    private int videoWidth;
    private int videoHeight;
    private DateTimeZone cameraTimeZone;
    /**
     * Created and enabled by start before the manifest arrives; prepareRenderers feeds it to the
     * text renderer, so start must run first.
     */
    private SingleSampleSource textSampleSource;
    private ExoPlayerStateListener mExoPlayerStateListener;

    /**
     * Position saved by refreshAuthorizationToken; the next Play seeks to it once and then resets
     * it to 0.
     */
    private long restoringCurrentPlayPos = 0;
    /**
     * Last reported values; updateProgress compares against them to throttle listener updates.
     */
    private double prevVideoProgress = 0d;
    private int prevDownloadProgress = 0;
    private final MediaPresentationDescriptionParser parser;

    /**
     * The player, its state listener, the bandwidth meter and the load control are made once here
     * and live until release.
     */
    public KryptoVideoPlayer(TextureView videoView) {
        mHandler = new Handler(KryptoVideoPlayer.this);
        bandwidthMeter = new DefaultBandwidthMeter();
        loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        this.videoView = videoView;
        parser = new MediaPresentationDescriptionParser();

        mExoPlayer = ExoPlayer.Factory.newInstance(3);
        mExoPlayerStateListener = new ExoPlayerStateListener();
        mExoPlayer.addListener(mExoPlayerStateListener);
    }

    /**
     * Returns true only for an InvalidResponseCodeException whose code is 401; other codes are
     * logged and give false.
     */
    private boolean checkIfAuthTokenExpired(HttpDataSource.HttpDataSourceException error) {

        if (error instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException e = (HttpDataSource.InvalidResponseCodeException) error;

            Logger2.tag(getClass().getSimpleName()).error("HTTP error: invalid responses code " + e.responseCode);

            if (e.responseCode == 401) {
                return true;
            }
        }

        return false;
    }

    /**
     * Hands the current source to an AsyncTask that closes it away from the calling thread, and
     * clears the field at once so the next start creates a fresh source.
     */
    private void closeManifestSource() {
        if (manifestDataSource == null) {
            return;
        }

        new AsyncTask<HttpDataSource, Void, Void>() {
            @Override
            protected Void doInBackground(HttpDataSource... sources) {

                HttpDataSource dataSource = sources[0];

                if (dataSource == null) {
                    return null;
                }

                try {
                    dataSource.close();
                } catch (Exception | Error e) {
                    Logger2.tag(getClass().getSimpleName()).exception(e);
                }

                return null;
            }
        }.execute(manifestDataSource);
        manifestDataSource = null;
    }

    // must be executed in the same thread as manifest getter
    private HttpDataSource createDataSource() {
        // Each call builds a new source that carries the token current at that moment, so sources
        // made after a token refresh send the new token.
        HttpDataSource dataSource = new DefaultHttpDataSource(USER_AGENT, null);
        dataSource.setRequestProperty("User-Agent", USER_AGENT);
        dataSource.setRequestProperty("Authorization", CircleClientApplication.getInstance().getAccountManager().getAuthenticationToken());
        return dataSource;
    }

    /**
     * Only the first cue's text is parsed; a null or empty list is ignored, and text that does not
     * parse keeps the previous date. The date is stored and sent only while a listener is
     * attached.
     */
    private  void onVttUpdate(List<Cue> subtitles, final VttDateParser dateParser) {

        if (subtitles == null || subtitles.size() == 0) {
            return;
        }

        Date frameDateTime = dateParser.parse(subtitles.get(0).text.toString());

        if (frameDateTime != null) {
            if (mPlayerListener != null) {
                mFrameDateTime = frameDateTime;
                mPlayerListener.onPlayerTimeStampUpdate(mFrameDateTime);
            }
        }
    }

    /**
     * Runs on the handler thread for Play; stops the current playback, picks the first period's
     * adaptation set and prepares renderers from it, reporting Error when there is no usable set
     * or preparation fails.
     */
    private void playManifest(MediaPresentationDescription manifest) {

        if (mExoPlayer == null) {
            return;
        }

        mExoPlayer.stop();

        // Take the first video adaptation set of the first period
        Period manifestPeriod = manifest.periods.get(0);

        Period videoPeriod = manifestPeriod;
        // A result of -1 means no matching set and is turned into null below.
        int videoAdaptationSetI = videoPeriod.getAdaptationSetIndex(0);
        AdaptationSet videoAdaptationSet = ((videoAdaptationSetI != -1) ? videoPeriod.adaptationSets.get(videoAdaptationSetI) : null);

        if (videoAdaptationSet == null || videoAdaptationSet.representations.size() == 0) {
            Logger2.tag(getClass().getSimpleName()).error("There is no videoAdaptationSet");

            if (mPlayerListener != null) {
                mPlayerListener.onPlayerStateChanged(PlayerState.Error);
            }
            return;
        }

        // Seeks to 0 for a fresh play or to the position saved by a token refresh, then resets the
        // saved position so later plays start from the beginning.
        if (prepareRenderers(videoAdaptationSet )) {

            mExoPlayer.seekTo(restoringCurrentPlayPos);
            restoringCurrentPlayPos = 0;

            mExoPlayer.setPlayWhenReady(true);
        } else {
            if (mPlayerListener != null) {
                Logger2.tag(getClass().getSimpleName()).error("Failed to prepare renders");
                mPlayerListener.onPlayerStateChanged(PlayerState.Error);
            }
        }
    }

    /**
     * Needs a live player and an available SurfaceTexture, otherwise returns false without
     * touching the player. Video and audio renderers share one chunk sample source over the given
     * representations; the text renderer reads textSampleSource from start.
     */
    private boolean prepareRenderers(AdaptationSet videoAdaptationSet) {

        if (mExoPlayer == null) {
            return false;
        }

        if (videoView == null || videoView.getSurfaceTexture() == null) {
            Logger2.tag(getClass().getSimpleName()).error("Surface is destroyed or not created yet");
            return false;
        }

        final TrackRenderer[] renderers = new TrackRenderer[3];
        DashChunkSource dataSource = new DashChunkSource(
                createDataSource(),
                new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter),
                videoAdaptationSet.representations);

        ChunkSampleSource dataSourceSample = new ChunkSampleSource(dataSource, loadControl, VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

        mediaCodecVideoTrackRenderer = new MediaCodecVideoTrackRenderer(dataSourceSample, 1);
        renderers[TYPE_VIDEO] = mediaCodecVideoTrackRenderer;
        renderers[TYPE_AUDIO] = new MediaCodecAudioTrackRenderer(dataSourceSample);

        // Cues are delivered on mHandler's looper; each prepared renderer set gets its own parser
        // instance.
        final TextRenderer vttOutput = new TextRenderer() {
            final VttDateParser dateParser = VttDateParser.createInstance();
            @Override
            public void onCues(List<Cue> subtitles) {
                onVttUpdate(subtitles, dateParser);
            }
        };

        renderers[TYPE_VTT] = new TextTrackRenderer(textSampleSource, vttOutput, mHandler.getLooper(), new WebvttParser());

        // The previous surface is released before one is made from the current SurfaceTexture, so
        // only one Surface is held at a time.
        if (videoSurface != null) {
            videoSurface.release();
        }
        videoSurface = new Surface(videoView.getSurfaceTexture());
        mExoPlayer.sendMessage(renderers[TYPE_VIDEO], 1, videoSurface);
        // Audio renderer is enabled only when the stream has audio
        mExoPlayer.setRendererEnabled(TYPE_AUDIO, isAudioPresent);
        mExoPlayer.setRendererEnabled(TYPE_VIDEO, true);
        mExoPlayer.setRendererEnabled(TYPE_VTT, true);
        // prepare comes last, after the surface is sent and the enable flags are set.
        mExoPlayer.prepare(renderers);

        return true;
    }

    /**
     * Runs on the handler thread for Start and also from refreshAuthorizationToken. Opens a new
     * manifest source and starts a single manifest load, then builds the WebVTT source: the REST
     * path from accessoryId and mVideoId for an event, or the summary path when no event plays.
     */
    private void start() {
        manifestDataSource = createDataSource();
        ManifestLoader<MediaPresentationDescription> loader = new ManifestLoader<>("", manifestDataSource, parser);
        loader.updateManifestUrl(currentPlayingUrl);

        // The old callback is cancelled before the new one is registered, so only the newest
        // request can post Play.
        stopManifestRequest();
        mCancelableManifestCallback = new CancelableManifestCallback();
        loader.singleLoad(mHandler.getLooper(), mCancelableManifestCallback);

        MediaFormat vttFormat = MediaFormat.createTextFormat("text/vtt", -2);
        String vttUrl;

        if (playingEvent != null) {
            vttUrl = RestAdapterFactory.getUrl() + String.format("/api/accessories/%s/activities/%s/vtt", accessoryId, mVideoId);
        } else {
            vttUrl = SummaryManager.getPathToVtt(mVideoId);
        }
        // The text source gets its own data source with the current token and is prepared and
        // enabled at position 0.
        textSampleSource = new SingleSampleSource(Uri.parse(vttUrl), createDataSource() , vttFormat);
        textSampleSource.prepare(0L);
        textSampleSource.enable(0, 0);


        // Resets the throttle baselines so the first tick of the new item is reported.
        prevVideoProgress = 0;
        prevDownloadProgress = 0;
    }

    private void stopManifestRequest() {
        if (mCancelableManifestCallback != null) {
            mCancelableManifestCallback.cancel();
            mCancelableManifestCallback = null;
        }
    }

    /**
     * Reports only when buffering moves by more than one point or position by more than 0.001 of
     * the duration. For a 60,000 ms clip 0.001 is 60 ms, so with 50 ms ticks roughly every second
     * tick is sent; buffering 10 to 11 is held back, 10 to 12 is sent. A negative duration leaves
     * the position at 0.
     */
    private void updateProgress() {

        long currentPos = mExoPlayer.getCurrentPosition();
        long durationMs = mExoPlayer.getDuration();
        double relativePosition = 0;

        if (durationMs >= 0) {
            relativePosition = currentPos / (double) durationMs;
        }

        int downloadProgress = mExoPlayer.getBufferedPercentage();

        if ( (Math.abs(downloadProgress - prevDownloadProgress) > 1) ||
             (Math.abs(relativePosition - prevVideoProgress) > 0.001)) {
            prevDownloadProgress = downloadProgress;
            prevVideoProgress = relativePosition;
            mPlayerListener.onPlayerProgressUpdate(relativePosition, downloadProgress);
        }
    }

    /**
     * Returns the latest cue time in the camera's zone, or null before the first cue has been
     * parsed.
     */
    @Override
    public DateTime getVideoDateTimeWithTZ() {

        if ( mFrameDateTime == null) {
            return null;
        }

        return new DateTime(mFrameDateTime.getTime(), cameraTimeZone);
    }

    /**
     * Synchronized with the public entry points, so a command never runs while one of them is
     * changing state.
     */
    @Override
    synchronized public boolean handleMessage(Message msg) {
        HandlerMessage message = HandlerMessage.values()[msg.what];

        Logger2.tag(getClass().getSimpleName()).info("handleMessage %s", message);

        switch (message) {
            case Start:
                start();
            break;
            case Play:
                playManifest((MediaPresentationDescription) msg.obj);
                // Pending ticks are removed first so only one UpdateProgress chain runs after each
                // Play.
                mHandler.removeMessages(HandlerMessage.UpdateProgress.ordinal());
                mHandler.sendEmptyMessageDelayed(HandlerMessage.UpdateProgress.ordinal(), 50);
                break;
            case Seek:
                // The fraction is scaled by the duration, for example 0.25 of 120,000 ms seeks to
                // 30,000 ms.
                mExoPlayer.seekTo((long)(mExoPlayer.getDuration() * (((Double) msg.obj).doubleValue())));
                break;
            case Pause:
                mExoPlayer.setPlayWhenReady(false);
                break;
            case Resume:
                mExoPlayer.setPlayWhenReady(true);
                break;
            case UpdateProgress:
                // Reschedules before updating, so the 50 ms ticks continue until stop removes all
                // messages.
                mHandler.sendEmptyMessageDelayed(HandlerMessage.UpdateProgress.ordinal(), 50);
                updateProgress();
                break;
            case TestExpiration:
                refreshAuthorizationToken();
                break;
        }

        return false;
    }

    /**
     * Drops a pending Resume so that, of pause and resume calls made in a row, the last one wins.
     */
    synchronized public void pause() {
        Logger2.tag(getClass().getSimpleName()).info("seek pause");
        mHandler.removeMessages(HandlerMessage.Resume.ordinal());
        mHandler.sendEmptyMessage(HandlerMessage.Pause.ordinal());
    }

    /**
     * Builds the event's manifest URL, enables audio and sends the event's own date as the first
     * timestamp before any cue is parsed; the event must be non-null and supplies the camera zone.
     */
    public void play(String accessoryId, EventActivity event, KryptoVideoPlayerListener playerListener, String playerName) {
        Logger2.tag(getClass().getSimpleName()).info("play %s %s", accessoryId, event.getId());

        this.accessoryId = accessoryId;
        isAudioPresent = true;
        playingEvent = event;

        mVideoId = event.getId();
        String urlPath = RestAdapterFactory.getUrl() + String.format(
                "/api/accessories/%s/activities/%s/mpd", accessoryId , event.getId());

        play(urlPath, event.getDateTime().getZone(), 0, playerListener);
        playerListener.onPlayerTimeStampUpdate(event.getDateTime().toDate());
        Analytics2.trackEventSelected(playerName);
    }

    /**
     * Same path as an event play, but without audio and without an event, so the summary VTT path
     * is used and no watched mark is made.
     */
    public synchronized void playSummary(String summaryId, DateTimeZone cameraTimeZone, KryptoVideoPlayerListener playerListener) {
        Logger2.tag(getClass().getSimpleName()).info("playSummary %s", summaryId);
        isAudioPresent = false;

        final String pathRecord = SummaryManager.getPathToRecord(summaryId);
        mVideoId = summaryId;
        playingEvent = null;

        play(pathRecord, cameraTimeZone, 0, playerListener);
    }

    /**
     * Records the new item, clears the frame date, stops the old item and only then installs the
     * new listener, so the Ended and zero progress from stop reach the old listener alone; Start
     * is posted after delayInMillis.
     */
    synchronized private void play(String mpdPath, DateTimeZone cameraTimeZone, int delayInMillis, KryptoVideoPlayerListener playerListener) {
        Logger2.tag(getClass().getSimpleName()).info("play %s", mpdPath);

        this.cameraTimeZone = cameraTimeZone;
        currentPlayingUrl = mpdPath;
        mFrameDateTime = null;

        stop();
        mPlayerListener = playerListener;

        mHandler.sendEmptyMessageDelayed(HandlerMessage.Start.ordinal(), delayInMillis);
    }

    /**
     * Acts only while playback is wanted. Saves the position, pauses and reloads the manifest with
     * a freshly built source that carries the current token, so the next Play seeks back to the
     * saved position. Each run posts another check in five seconds; the chain ends when the player
     * is not playing or stop clears the messages.
     */
    public void refreshAuthorizationToken() {
        if (mExoPlayer == null || !mExoPlayer.getPlayWhenReady()) {
            return;
        }

        Logger2.tag(getClass().getSimpleName()).info("Refreshing auth token");

        restoringCurrentPlayPos = mExoPlayer.getCurrentPosition();

        if (!TextUtils.isEmpty(currentPlayingUrl)) {
            pause();
            start();
        }
        // Check the token again in five seconds
        mHandler.sendEmptyMessageDelayed(HandlerMessage.TestExpiration.ordinal(), 5*1000);
    }

    /**
     * Stops, then releases the player and the surface; the player field is null afterwards, so
     * release ends this instance's use.
     */
    public void release() {
        Logger2.tag(getClass().getSimpleName()).info("release ");
        stop();

        mExoPlayer.removeListener(mExoPlayerStateListener);
        mExoPlayer.release();
        mExoPlayer = null;
        mExoPlayerStateListener = null;

        mediaCodecVideoTrackRenderer = null;

        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
    }

    /**
     * Drops a pending Pause; the counterpart of pause.
     */
    synchronized public void resume() {
        Logger2.tag(getClass().getSimpleName()).info("resume ");
        mHandler.removeMessages(HandlerMessage.Pause.ordinal());
        mHandler.sendEmptyMessage(HandlerMessage.Resume.ordinal());
    }

    /**
     * position is a fraction of the duration, 0.0 to 1.0, scaled when the Seek message runs.
     */
    public synchronized void seek(double position) {
        Logger2.tag(getClass().getSimpleName()).info("seek %s", position);
        mHandler.obtainMessage(HandlerMessage.Seek.ordinal(), 0, 0, Double.valueOf(position)).sendToTarget();
    }

    /**
     * Cancels the manifest request, closes its source and drops every pending message, progress
     * ticks and token checks included. The listener then gets Ended and zero progress and is
     * detached, so later player callbacks are ignored.
     */
    synchronized public void stop() {
        Logger2.tag(getClass().getSimpleName()).info("stop ");

        Analytics2.track(AnalyticsEvent.ON_PLAY_EVENT_STOPPED);

        stopManifestRequest();
        closeManifestSource();
        mHandler.removeCallbacksAndMessages(null);

        if (mPlayerListener != null) {
            mPlayerListener.onPlayerStateChanged(PlayerState.Ended);
            mPlayerListener.onPlayerProgressUpdate(0, 0);
        }

        mPlayerListener = null;

        mExoPlayer.stop();
    }

    /**
     * Turns player states into PlayerState reports and runs the watched timer. toPlayDelay holds
     * the playing milliseconds still needed, with null meaning a fresh count; startPlaying marks
     * when the current playing stretch began. The inner handler binds to the looper of the thread
     * that builds this listener.
     */
    private class ExoPlayerStateListener implements ExoPlayer.Listener {
        private Handler handler = new Handler();
        private Long toPlayDelay = WATCH_DELAY;
        private DateTime startPlaying;
        private static final long WATCH_DELAY = 5000L;
        /**
         * Sets toPlayDelay to null, so the next ready state starts a fresh 5000 ms count; marks
         * the event played only while a listener and an event are present.
         */
        private final Runnable onWatchedTask = new Runnable() {
            @Override
            public void run() {
                toPlayDelay = null;

                if (mPlayerListener == null || playingEvent == null) {
                    return;
                }

                playingEvent.setPlayed(true);
                mPlayerListener.onPlayerEventWatched(playingEvent);
            }
        };

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            handler.removeCallbacksAndMessages(null);
            Logger2.tag(getClass().getSimpleName()).errorWithCause(error.getCause(), "onPlayerError");

            if (mPlayerListener == null) {
                return;
            }

            if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                if (checkIfAuthTokenExpired((HttpDataSource.HttpDataSourceException) error.getCause()))
                    mPlayerListener.onPlayerAuthorizationTokenExpired();
                else
                    mPlayerListener.onPlayerStateChanged(PlayerState.Error);
            } else {
                mPlayerListener.onPlayerStateChanged(PlayerState.Error);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean b, int i) {
            Logger2.tag(getClass().getSimpleName()).info("onPlayerStateChanged: %s", i);

            // With no listener attached the timer and the count are reset and nothing is reported.
            if (mPlayerListener == null) {
                handler.removeCallbacksAndMessages(null);
                startPlaying = null;
                toPlayDelay = null;
                return;
            }

            // State 5 is handled as the end: it reports Ended, cancels the timer and runs the
            // watched task at once, so an event played to its end is marked even if shorter than
            // five seconds.
            if (mExoPlayer.getPlaybackState() == 5) {
                mPlayerListener.onPlayerStateChanged(PlayerState.Ended);
                handler.removeCallbacksAndMessages(null);
                startPlaying = null;
                onWatchedTask.run();
            } else if (mExoPlayer.getPlaybackState() == 4) {
                // State 4 reports Playing or Paused by the play-when-ready flag and takes the time
                // since the last ready state off the count. For example 5000 ms less 2000 ms of
                // playing leaves 3000; while paused startPlaying is null, so no timer is posted
                // until playback resumes with the 3000 ms left.
                videoWidth = mediaCodecVideoTrackRenderer.getVideoWidth();
                videoHeight = mediaCodecVideoTrackRenderer.getVideoHeight();
                if (mExoPlayer.getPlayWhenReady()) {
                    mPlayerListener.onPlayerStateChanged(PlayerState.Playing);
                } else {
                    mPlayerListener.onPlayerStateChanged(PlayerState.Paused);
                }
                handler.removeCallbacks(onWatchedTask);
                if (toPlayDelay != null && startPlaying != null) {
                    toPlayDelay -= new DateTime().getMillis() - startPlaying.getMillis();
                }
                startPlaying = mExoPlayer.getPlayWhenReady() ? new DateTime() : null;

                // After the watched task has run the count restarts at the full 5000 ms.
                if (toPlayDelay == null) {
                    toPlayDelay = WATCH_DELAY;
                }

                // A negative remainder, a paused player or a summary, which has no event, posts no timer.
                if ((toPlayDelay < 0) || (playingEvent == null) || (startPlaying == null)) {
                    return;
                }

                handler.postDelayed(onWatchedTask, toPlayDelay);
            } else if (mExoPlayer.getPlaybackState() == 3) {
                if (toPlayDelay != null && startPlaying != null) {
                    DateTime now = new DateTime();
                    // Keeps the time still needed. For example, ready at 0 ms and buffering at
                    // 3000 ms leaves 2000 ms. The time since the latest ready state is taken off
                    // the previous remainder.
                    toPlayDelay -= now.getMillis() - startPlaying.getMillis();
                }
                startPlaying = null;
                handler.removeCallbacksAndMessages(null);
                mPlayerListener.onPlayerStateChanged(PlayerState.Buffering);
            } else if (mExoPlayer.getPlaybackState() == 1) {
                // State 1 is reported as Idle.
                mPlayerListener.onPlayerStateChanged(PlayerState.Idle);
            }
        }

        @Override
        public void onPlayWhenReadyCommitted() {

        }
    }

    /**
     * A cancelled instance ignores both callbacks; cancel and the callbacks are synchronized on
     * the instance so a cancel never interleaves with a callback.
     */
    private class CancelableManifestCallback implements ManifestLoader.Callback<MediaPresentationDescription> {

        boolean mCancel;

        synchronized void cancel() {
            mCancel = true;
        }

        @Override
        synchronized public void onSingleManifestError(IOException e) {

            if (mCancel) {
                return;
            }

            Logger2.tag(getClass().getSimpleName()).error("Player exception: " + e);
            mCancelableManifestCallback = null;

            if (mPlayerListener != null) {

                if(e instanceof HttpDataSource.InvalidResponseCodeException) {
                    if(((HttpDataSource.InvalidResponseCodeException)e).responseCode == 404) {
                        mPlayerListener.onPlayerStateChanged(PlayerState.ErrorNotFound);
                        return;
                    }
                }
                if (e instanceof HttpDataSource.HttpDataSourceException ) {

                    if (checkIfAuthTokenExpired((HttpDataSource.HttpDataSourceException) e)) {
                        mPlayerListener.onPlayerAuthorizationTokenExpired();
                        return;
                    }
                }

                mPlayerListener.onPlayerStateChanged(PlayerState.Error);
            }
        }

        @Override
        synchronized public void onSingleManifest(MediaPresentationDescription manifest) {

            if (mCancel) {
                return;
            }

            mCancelableManifestCallback = null;
            mHandler.sendMessage(mHandler.obtainMessage(HandlerMessage.Play.ordinal(), 0, 0, manifest));
        }
    }

    @Override
    public Bitmap getBitmapImage() {

        if (videoView == null) {
            return null;
        }

        return videoView.getBitmap(videoWidth, videoHeight);
    }

    public enum PlayerState {
        Idle,
        Buffering,
        Playing,
        Paused,
        Ended,
        Error,
        ErrorNotFound
    }

    public interface KryptoVideoPlayerListener extends KryptoVideoPlayerStateListener {
        /**
         * Called when a player or manifest request fails with HTTP 401; reloading with a new token
         * is left to the listener.
         */
        void onPlayerAuthorizationTokenExpired();
        void onPlayerTimeStampUpdate(Date date);
        void onPlayerEventWatched(EventActivity event);
    }

    public interface KryptoVideoPlayerStateListener {

        /**
         * @param progress - 0.00..1.00
         * @param buffering - 0..100
         */
        void onPlayerProgressUpdate(double progress, double buffering);
        /**
         * Receives every PlayerState change, including Ended from stop and Error from a failed
         * manifest load or prepare.
         */
        void onPlayerStateChanged(PlayerState state);
    }
}
