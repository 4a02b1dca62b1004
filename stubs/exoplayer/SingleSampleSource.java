/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * a source of one sample, a whole file fetched from a URI (here the WebVTT track). Its format is
 * known from the start; enable fetches the file on a background thread.
 */
package exoplayer;

import android.net.Uri;

import java.io.IOException;

import upstream.HttpDataSource;

public class SingleSampleSource implements SampleSource {

    private final Uri uri;
    private final HttpDataSource dataSource;
    private final MediaFormat format;
    private volatile byte[] sample;
    private volatile IOException error;
    private volatile boolean released;
    private boolean loading;

    public SingleSampleSource(Uri uri, HttpDataSource dataSource, MediaFormat format) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.format = format;
    }

    @Override
    public boolean prepare(long positionUs) {
        return true;
    }

    /** Starts fetching the sample of the only track (0); positionUs does not matter to one sample. */
    public synchronized void enable(int track, long positionUs) {
        if (track != 0) {
            throw new IndexOutOfBoundsException("track " + track);
        }
        if (loading || sample != null) {
            return;
        }
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = dataSource.load(uri);
                    if (!released) {
                        sample = data;
                    }
                } catch (IOException e) {
                    if (!released) {
                        error = e;
                    }
                }
                synchronized (SingleSampleSource.this) {
                    loading = false;
                }
            }
        }, "SingleSampleSource").start();
    }

    /** The fetched file, or null until it has arrived. */
    public byte[] getSample() {
        return sample;
    }

    @Override
    public boolean isLoaded() {
        return sample != null;
    }

    @Override
    public long getDurationUs() {
        return format.durationUs;
    }

    @Override
    public MediaFormat getFormat() {
        return format;
    }

    @Override
    public void maybeThrowError() throws IOException {
        if (error != null) {
            throw error;
        }
    }

    @Override
    public void release() {
        released = true;
        dataSource.close();
    }
}
