package be;

/**
 * Stands in for OkHttp 4's BouncyCastlePlatform companion (OkHttp 4 cannot sit beside the OkHttp
 * 3.12 the app uses): {@code g.b} isSupported, true when the BouncyCastle JSSE provider is on the
 * class path.
 */
public final class c_2 {
    public static final c_2 g = new c_2();

    private c_2() {
    }

    public boolean b() {
        try {
            Class.forName("org.bouncycastle.jsse.provider.BouncyCastleJsseProvider", false, c_2.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
