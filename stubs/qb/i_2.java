package qb;

import io.reactivex.ObservableSource;

/** Alias of io.reactivex.ObservableSource under its renamed name. */
public interface i_2<T> extends ObservableSource<T> {
}
