package tb;

import io.reactivex.disposables.Disposable;

/** Alias of io.reactivex.disposables.Disposable under its renamed name: i() is isDisposed(). */
public interface b_2 extends Disposable {
    default boolean i() {
        return isDisposed();
    }
}
