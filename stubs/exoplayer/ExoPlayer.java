/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * it prepares its renderers' sources, moves through idle, preparing, buffering, ready and ended,
 * advances its position by the clock while ready and playing, and tells its listeners, all on
 * the looper of the thread that made it.
 */
package exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    private static final long STEP_MS = 10;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer(rendererCount);
        }
    }

    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final Handler handler;
    private final boolean[] rendererEnabled;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            doSomeWork();
        }
    };
    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /** Position when positionRealtimeMs was taken; it runs on from there while playing. */
    private long positionMs;
    private long positionRealtimeMs;

    private ExoPlayer(int rendererCount) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        rendererEnabled = new boolean[rendererCount];
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setRendererEnabled(int index, boolean enabled) {
        rendererEnabled[index] = enabled;
    }

    /**
     * The renderer's handleMessage is called at once on the caller's thread, whereas ExoPlayer 1.x
     * queues the message for its internal playback thread.
     */
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
        target.handleMessage(messageType, message);
    }

    public void prepare(TrackRenderer... renderers) {
        if (state != STATE_IDLE) {
            throw new IllegalStateException("prepare called in state " + state);
        }
        this.renderers = renderers;
        setState(STATE_PREPARING);
        handler.post(step);
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        positionRealtimeMs = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        // Both callbacks fire at once here; ExoPlayer 1.x sends onPlayWhenReadyCommitted only
        // after its playback thread has taken up the new value.
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyCommitted();
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            handler.removeCallbacks(step);
            handler.post(step);
        }
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (state == STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - positionRealtimeMs;
        }
        long duration = getDuration();
        return duration == UNKNOWN_TIME ? position : Math.min(position, duration);
    }

    /** The longest known length of the enabled renderers' sources, or UNKNOWN_TIME. */
    public long getDuration() {
        if (state == STATE_IDLE || state == STATE_PREPARING) {
            return UNKNOWN_TIME;
        }
        long durationUs = -1;
        for (int i = 0; i < renderers.length; i++) {
            if (rendererEnabled[i]) {
                durationUs = Math.max(durationUs, renderers[i].source.getDurationUs());
            }
        }
        return durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000;
    }

    /** Buffered up to the end once every source has all its data, else up to the position. */
    public int getBufferedPercentage() {
        long duration = getDuration();
        if (duration <= 0) {
            return 0;
        }
        // ExoPlayer 1.x derives this from the renderers' buffered position. Here it is the whole
        // length once every enabled source reports loaded, and otherwise the playback position.
        long buffered = allEnabled(false) ? duration : getCurrentPosition();
        return (int) (buffered * 100 / duration);
    }

    public void stop() {
        handler.removeCallbacks(step);
        if (renderers != null) {
            for (TrackRenderer renderer : renderers) {
                renderer.source.release();
            }
            renderers = null;
        }
        positionMs = 0;
        positionRealtimeMs = SystemClock.elapsedRealtime();
        if (state != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    public void release() {
        stop();
        listeners.clear();
    }

    /** True when every enabled renderer's source is prepared (prepare) or fully loaded. */
    private boolean allEnabled(boolean prepare) {
        for (int i = 0; i < renderers.length; i++) {
            if (!rendererEnabled[i]) {
                continue;
            }
            SampleSource source = renderers[i].source;
            if (prepare ? !source.prepare(positionMs * 1000) : !source.isLoaded()) {
                return false;
            }
        }
        return true;
    }

    /**
     * This runs on the handler of the thread that made the player, while ExoPlayer 1.x does this
     * work on its own internal playback thread.
     */
    private void doSomeWork() {
        try {
            for (int i = 0; i < renderers.length; i++) {
                if (rendererEnabled[i]) {
                    renderers[i].source.maybeThrowError();
                }
            }
        } catch (IOException e) {
            stop();
            for (Listener listener : listeners) {
                listener.onPlayerError(new ExoPlaybackException(e));
            }
            return;
        }
        if (state == STATE_PREPARING && allEnabled(true)) {
            setState(STATE_BUFFERING);
        }
        if (state == STATE_BUFFERING && allEnabled(false)) {
            positionRealtimeMs = SystemClock.elapsedRealtime();
            setState(STATE_READY);
        }
        if (state == STATE_IDLE) {
            // A listener stopped the player.
            return;
        }
        long position = getCurrentPosition();
        for (int i = 0; i < renderers.length; i++) {
            if (rendererEnabled[i]) {
                renderers[i].doSomeWork(position * 1000);
            }
        }
        long duration = getDuration();
        if (state == STATE_READY && duration != UNKNOWN_TIME && position >= duration) {
            positionMs = duration;
            setState(STATE_ENDED);
            return;
        }
        handler.removeCallbacks(step);
        handler.postDelayed(step, STEP_MS);
    }

    private void setState(int state) {
        this.state = state;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
