package c0;

import androidx.core.util.Pair;

/** Alias of androidx.core.util.Pair under its renamed name. */
public class d_2<F, S> extends Pair<F, S> {
    public d_2(F first, S second) {
        super(first, second);
    }
}
