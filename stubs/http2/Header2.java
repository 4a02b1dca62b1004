package http2;

import com.squareup.okhttp.internal.framed.Header;

/**
 * Alias of OkHttp 2's framed Header (com.squareup.okhttp.internal.framed.Header, a final class, so
 * wrapped) under the name the copied http2 frame interfaces use: one name/value pair of a header
 * block.
 */
public final class Header2 {
    public final Header header;

    public Header2(Header header) {
        this.header = header;
    }
}
