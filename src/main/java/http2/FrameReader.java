/*
 * Declares a closeable source of HTTP/2 frames. On each nextFrame call, the reader passes what it
 * reads to a Handler2 supplied by the caller. The Handler2 methods mirror the frame kinds, such as
 * data, headers, settings, ping, priority and window update.
 */
package http2;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.internal.framed.ErrorCode;
import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import okio.BufferedSource;
import okio.ByteString;

public interface FrameReader extends Closeable {

    boolean nextFrame(Handler2 handler) throws IOException;

    void readConnectionPreface() throws IOException;

    public interface Handler2 {
        void ackSettings();

        /**
         * The handler receives the source together with the payload length, rather than a filled
         * buffer, and takes that many bytes from the source itself.
         */
        void data(boolean inFinished, int streamId, BufferedSource source, int length) throws IOException;

        void goAway(int lastGoodStreamId, ErrorCode errorCode, ByteString debugData);

        void headers(boolean clearPrevious, boolean inFinished, int streamId, int associatedStreamId, List<Header2> headerBlock, Headers headers);

        void ping(boolean ack, int payload1, int payload2);

        void priority(int streamId, int streamDependency, int weight, boolean exclusive);

        void pushPromise(int streamId, int promisedStreamId, List<Header2> requestHeaders) throws IOException;

        void rstStream(int streamId, ErrorCode errorCode);

        void settings(boolean clearPrevious, Settings2 settings);

        void windowUpdate(int streamId, long windowSizeIncrement);
    }
}
