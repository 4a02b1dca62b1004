package ssl.alpn;

import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * Alias of OkHttp 4's platform SocketAdapter (okhttp3.internal.platform.android.SocketAdapter),
 * which OkHttp 3.12, the version the app uses, does not have: {@code a} isSupported, {@code b}
 * getSelectedProtocol, {@code c} matchesSocket, {@code d} configureTlsExtensions.
 */
public interface m_2 {
    boolean a();

    String b(SSLSocket sslSocket);

    boolean c(SSLSocket sslSocket);

    void d(SSLSocket sslSocket, String hostname, List<sd.y_2> protocols);
}
