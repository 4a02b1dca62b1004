package sc;

import kotlin.Unit;

/** Alias of kotlin.Unit under its renamed name: a is Unit.INSTANCE. */
public final class t_2 {
    private t_2() {
    }

    public static final Unit a = Unit.INSTANCE;
}
