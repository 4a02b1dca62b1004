package qb;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Alias of io.reactivex.Completable under its renamed name: a Completable over another one, whose
 * renamed operators (f defer, e create, g doFinally, h doOnDispose, j doOnSubscribe, l subscribe, n subscribeOn,
 * k observeOn) keep
 * the chain a b_2.
 */
public class b_2 extends Completable implements f_2 {
    private final Completable source;

    protected b_2(Completable source) {
        this.source = source;
    }

    static b_2 wrap(Completable completable) {
        return completable instanceof b_2 ? (b_2) completable : new b_2(completable);
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    /** The body of e(): it gets the renamed emitter. */
    public interface OnSubscribe {
        void subscribe(c_2 emitter) throws Exception;
    }

    public static b_2 f(Callable<? extends CompletableSource> completableSupplier) {
        return wrap(Completable.defer(completableSupplier));
    }

    public static b_2 e(OnSubscribe source) {
        return wrap(Completable.create(emitter -> source.subscribe(new c_2(emitter))));
    }

    public b_2 h(Action onDispose) {
        return wrap(doOnDispose(onDispose));
    }

    public tb.b_2 l(Action onComplete, Consumer<? super Throwable> onError) {
        return tb.b_2.of(subscribe(onComplete, onError));
    }

    public b_2 n(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    public b_2 k(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    public b_2 j(Consumer<? super tb.b_2> onSubscribe) {
        return wrap(doOnSubscribe(disposable -> onSubscribe.accept(tb.b_2.of(disposable))));
    }

    public b_2 g(Action onFinally) {
        return wrap(doFinally(onFinally));
    }
}
