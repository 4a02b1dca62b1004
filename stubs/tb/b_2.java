package tb;

import io.reactivex.disposables.Disposable;

/** Alias of io.reactivex.disposables.Disposable under its renamed name. */
public interface b_2 extends Disposable {
}
