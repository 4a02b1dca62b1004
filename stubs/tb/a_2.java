package tb;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Alias of io.reactivex.disposables.CompositeDisposable under its renamed name (the real class is final,
 * so this wraps one): d(...) is addAll, f() size, i() isDisposed.
 */
public class a_2 implements b_2 {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean d(Disposable... added) {
        return disposables.addAll(added);
    }

    public int f() {
        return disposables.size();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
