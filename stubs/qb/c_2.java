package qb;

import io.reactivex.CompletableEmitter;

/** Alias of io.reactivex.CompletableEmitter under its renamed name (wraps the emitter of b_2.e): a() is onComplete(). */
public class c_2 {
    private final CompletableEmitter emitter;

    c_2(CompletableEmitter emitter) {
        this.emitter = emitter;
    }

    public void a() {
        emitter.onComplete();
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }
}
