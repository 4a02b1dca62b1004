package qb;

import io.reactivex.SingleSource;

/** Alias of io.reactivex.SingleSource under its renamed name. */
public interface p_2<T> extends SingleSource<T> {
}
