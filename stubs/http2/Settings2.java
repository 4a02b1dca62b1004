package http2;

import com.squareup.okhttp.internal.framed.Settings;

/**
 * Alias of OkHttp 2's framed Settings (com.squareup.okhttp.internal.framed.Settings, a final class,
 * so wrapped) under the name the copied http2 frame interfaces use.
 */
public final class Settings2 {
    public final Settings settings;

    public Settings2(Settings settings) {
        this.settings = settings;
    }
}
