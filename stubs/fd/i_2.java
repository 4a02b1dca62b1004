package fd;

import kotlin.jvm.internal.Intrinsics;

/**
 * Alias of kotlin.jvm.internal.Intrinsics under its renamed name: f is checkNotNullParameter,
 * e checkNotNullExpressionValue, c checkNotNull.
 */
public final class i_2 {
    private i_2() {
    }

    public static void f(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void e(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void c(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
