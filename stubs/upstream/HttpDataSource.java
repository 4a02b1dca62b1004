/*
 * Stand-in for ExoPlayer 1.x (com.google.android.exoplayer, here without its prefix), which Maven
 * Central does not serve (r1.5.14 and r1.5.16 were tried). A player that decodes and draws nothing:
 * the HTTP source that fetches the manifest and the text track.
 */
package upstream;

import android.net.Uri;

import java.io.IOException;

public interface HttpDataSource {

    void setRequestProperty(String name, String value);

    /** Fetches the whole body of uri; a status outside 2xx throws InvalidResponseCodeException. */
    byte[] load(Uri uri) throws HttpDataSourceException;

    /** Ends the request in progress, from any thread. */
    void close();

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, Uri uri) {
            super("Response code " + responseCode + " for " + uri, null);
            this.responseCode = responseCode;
        }
    }
}
