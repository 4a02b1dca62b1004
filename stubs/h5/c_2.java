package h5;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stands in for the YouTube Android Player API's YouTubePlayer (the API ships as a jar from
 * Google's site, not on Maven Central). A renderer stand-in: it takes the video id, reports its
 * state changes to the listener and keeps the playback position, and draws nothing. Members under
 * their renamed names: {@code a} setPlayerStyle, {@code b} cueVideo, {@code c} seekToMillis,
 * {@code d} isPlaying, {@code e} setPlayerStateChangeListener, {@code f} play,
 * {@code g} getCurrentTimeMillis, {@code h} getDurationMillis.
 */
public final class c_2 {

    /** ErrorReason */
    public enum a_2 {
        NOT_PLAYABLE,
        UNKNOWN
    }

    /** OnInitializedListener */
    public interface b_2 {
        void b(e_2 provider, c_2 player, boolean wasRestored);

        void c(e_2 provider, h5.b_2 result);
    }

    /**
     * PlayerStateChangeListener: {@code a} loading, {@code b} loaded, {@code c} ad started,
     * {@code d} error, {@code e} video ended, {@code f} video started.
     */
    public interface c_3 {
        void a();

        void b(String videoId);

        void c();

        void d(a_2 reason);

        void e();

        void f();
    }

    /** PlayerStyle */
    public enum d_2 {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }

    /** Provider: what initializes players. */
    public interface e_2 {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private d_2 style = d_2.DEFAULT;
    private c_3 listener;
    private String videoId;
    private boolean playing;
    private int positionMillis;
    private long playStartedAt;
    /** The stand-in receives no stream, so the length of a video is not known: 0. */
    private int durationMillis;

    c_2() {
    }

    public void a(d_2 style) {
        this.style = style;
    }

    public void b(final String videoId, int startMillis) {
        this.videoId = videoId;
        this.playing = false;
        this.positionMillis = Math.max(0, startMillis);
        handler.post(() -> {
            if (listener != null && videoId.equals(this.videoId)) {
                listener.a();
                listener.b(videoId);
            }
        });
    }

    public void c(int millis) {
        positionMillis = Math.max(0, millis);
        playStartedAt = SystemClock.uptimeMillis();
    }

    public boolean d() {
        return playing;
    }

    public void e(c_3 listener) {
        this.listener = listener;
    }

    public void f() {
        if (videoId == null || playing) {
            return;
        }
        playing = true;
        playStartedAt = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.f();
        }
    }

    public int g() {
        if (!playing) {
            return positionMillis;
        }
        return positionMillis + (int) (SystemClock.uptimeMillis() - playStartedAt);
    }

    public int h() {
        return durationMillis;
    }
}
