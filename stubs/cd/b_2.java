package cd;

import java.io.Closeable;

import kotlin.io.CloseableKt;

/** Alias of kotlin.io.CloseableKt under its renamed name: a is closeFinally. */
public final class b_2 {
    private b_2() {
    }

    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
