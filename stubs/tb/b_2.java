package tb;

import io.reactivex.disposables.Disposable;

/** Alias of io.reactivex.disposables.Disposable under its renamed name: i() is isDisposed(). */
public interface b_2 extends Disposable {
    default boolean i() {
        return isDisposed();
    }

    /** The renamed view of a disposable the library hands out. */
    static b_2 of(Disposable disposable) {
        return new b_2() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
