package be;

/**
 * Stands in for OkHttp 4's ConscryptPlatform companion (OkHttp 4 cannot sit beside the OkHttp
 * 3.12 the app uses): {@code g.c} isSupported, true when Conscrypt is on the class path and its
 * native part loads.
 */
public final class d_2 {
    public static final d_2 g = new d_2();

    private d_2() {
    }

    public boolean c() {
        try {
            Class.forName("org.conscrypt.Conscrypt$Version", false, d_2.class.getClassLoader());
            return org.conscrypt.Conscrypt.isAvailable();
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
