package fd;

import kotlin.jvm.internal.Lambda;

/** Alias of kotlin.jvm.internal.Lambda under its renamed name. */
public abstract class j_2<R> extends Lambda<R> {
    protected j_2(int arity) {
        super(arity);
    }
}
