package qb;

import io.reactivex.CompletableSource;

/** Alias of io.reactivex.CompletableSource under its renamed name. */
public interface f_2 extends CompletableSource {
}
