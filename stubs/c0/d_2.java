package c0;

import androidx.core.util.Pair;

/** Alias of androidx.core.util.Pair under its renamed name: a and b are first and second. */
public class d_2<F, S> extends Pair<F, S> {
    public final F a;
    public final S b;

    public d_2(F first, S second) {
        super(first, second);
        a = first;
        b = second;
    }
}
