/*
 * Declares a closeable sink for HTTP/2 frames, with one method per frame kind plus the connection
 * preface, settings acknowledgement and flush. The frame methods largely mirror the callbacks of
 * FrameReader.Handler2.
 */
package http2;

import com.squareup.okhttp.internal.framed.ErrorCode;
import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import okio.Buffer;

public interface FrameWriter extends Closeable {
    void applyAndAckSettings(Settings2 settings) throws IOException;

    void connectionPreface() throws IOException;

    void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

    void flush() throws IOException;

    void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;

    void headers(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header2> headerBlock) throws IOException;

    /**
     * Exposes a size limit that callers can check before handing byteCount to data.
     */
    int maxDataLength();

    void ping(boolean ack, int payload1, int payload2) throws IOException;

    void pushPromise(int streamId, int promisedStreamId, List<Header2> requestHeaders) throws IOException;

    void rstStream(int streamId, ErrorCode errorCode) throws IOException;

    void settings(Settings2 settings) throws IOException;

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;
}
