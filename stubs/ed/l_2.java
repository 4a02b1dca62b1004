package ed;

import kotlin.jvm.functions.Function1;

/** Alias of kotlin.jvm.functions.Function1 under its renamed name: a is invoke. */
public interface l_2<P1, R> extends Function1<P1, R> {
    R a(P1 p1);

    @Override
    default R invoke(P1 p1) {
        return a(p1);
    }
}
