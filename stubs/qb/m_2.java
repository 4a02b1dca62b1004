package qb;

import io.reactivex.SingleEmitter;

/** Alias of io.reactivex.SingleEmitter under its renamed name (wraps the emitter of l_2.d). */
public class m_2<T> {
    private final SingleEmitter<T> emitter;

    m_2(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
