package androidx.lifecycle;

import androidx.arch.core.util.Function;

/** Alias of androidx.lifecycle.Transformations under its renamed name: a(source, f) is switchMap(source, f). */
public final class y_2 {
    private y_2() {
    }

    public static <X, Y> LiveData<Y> a(LiveData<X> source, Function<X, LiveData<Y>> switchMapFunction) {
        return Transformations.switchMap(source, switchMapFunction);
    }
}
