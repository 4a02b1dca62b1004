package rx;

import io.reactivex.SingleSource;

/** io.reactivex.SingleSource under a renamed name. */
public interface ResultSource<T> extends SingleSource<T> {
}
