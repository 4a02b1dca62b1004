package fd;

/**
 * Alias of kotlin.jvm.internal.DefaultConstructorMarker under its renamed name: the marker type of the
 * synthetic constructors' last parameter, never instantiated (the real class is final).
 */
public final class g_2 {
    private g_2() {
    }
}
