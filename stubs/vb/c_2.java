package vb;

import io.reactivex.functions.Consumer;

/** Alias of io.reactivex.functions.Consumer under its renamed name. */
public interface c_2<T> extends Consumer<T> {
}
