/*
 * Stand-in for ExoPlayer 1.x's manifest fetcher (here as urlutil.ManifestLoader), which Maven
 * Central does not serve (ExoPlayer r1.5.14 and r1.5.16 were tried): fetches the manifest URL
 * through the given data source on a background thread, parses it, and hands the result or the
 * error to the callback on the given looper.
 */
package urlutil;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import upstream.HttpDataSource;

public class ManifestLoader<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream in) throws IOException;
    }

    public interface Callback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final HttpDataSource dataSource;
    private final Parser<T> parser;
    private volatile String manifestUrl;

    public ManifestLoader(String manifestUrl, HttpDataSource dataSource, Parser<T> parser) {
        this.manifestUrl = manifestUrl;
        this.dataSource = dataSource;
        this.parser = parser;
    }

    public void updateManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    /** Loads the manifest once. */
    public void singleLoad(Looper callbackLooper, final Callback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        final String url = manifestUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final T manifest = parser.parse(url, new ByteArrayInputStream(dataSource.load(Uri.parse(url))));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(manifest);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "ManifestLoader").start();
    }
}
