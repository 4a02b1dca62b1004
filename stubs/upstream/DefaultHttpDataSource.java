/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * fetches over HttpURLConnection with the request properties set on it.
 */
package upstream;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class DefaultHttpDataSource implements HttpDataSource {

    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final Map<String, String> requestProperties = new LinkedHashMap<>();
    private volatile HttpURLConnection connection;

    /** contentTypePredicate may be null; otherwise a response whose type it refuses fails. */
    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
    }

    @Override
    public synchronized void setRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }

    @Override
    public byte[] load(Uri uri) throws HttpDataSourceException {
        try {
            // Unlike ExoPlayer's source, no connect or read timeout is set, so HttpURLConnection's
            // default of zero, meaning no limit, applies.
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection = conn;
            conn.setRequestProperty("User-Agent", userAgent);
            synchronized (this) {
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    if (property.getValue() != null) {
                        conn.setRequestProperty(property.getKey(), property.getValue());
                    }
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                conn.disconnect();
                throw new InvalidResponseCodeException(code, uri);
            }
            if (contentTypePredicate != null && !contentTypePredicate.test(conn.getContentType())) {
                conn.disconnect();
                // ExoPlayer throws InvalidContentTypeException here; this stub throws the base
                // HttpDataSourceException.
                throw new HttpDataSourceException("Invalid content type " + conn.getContentType(), null);
            }
            // Unlike ExoPlayer's open and read, the whole body is buffered in memory.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } catch (HttpDataSourceException e) {
            throw e;
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to load " + uri, e);
        } finally {
            connection = null;
        }
    }

    @Override
    public void close() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
