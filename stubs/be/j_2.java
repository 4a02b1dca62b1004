package be;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for OkHttp 4's Platform companion (okhttp3.internal.platform.Platform.Companion;
 * OkHttp 4 cannot sit beside the OkHttp 3.12 the app uses): {@code d.b} alpnProtocolNames, the
 * ALPN names of the protocols, leaving out HTTP/1.0, which has none.
 */
public final class j_2 {
    public static final j_2 d = new j_2();

    private j_2() {
    }

    public List<String> b(List<?> protocols) {
        List<String> names = new ArrayList<>();
        for (Object protocol : protocols) {
            String name = protocol.toString();
            if (!"http/1.0".equals(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
