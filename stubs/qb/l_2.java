package qb;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Alias of io.reactivex.Single under its renamed name: a Single over another one, whose renamed
 * operators (e defer, n just, j error, d create, g doOnError, i doOnSuccess, l flatMap, q subscribe,
 * s subscribeOn, o observeOn, c blockingGet, f doFinally, h doOnSubscribe, t toObservable) keep the chain an l_2.
 */
public class l_2<T> extends Single<T> implements p_2<T> {
    private final Single<T> source;

    protected l_2(Single<T> source) {
        this.source = source;
    }

    static <T> l_2<T> wrap(Single<T> single) {
        return single instanceof l_2 ? (l_2<T>) single : new l_2<>(single);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** The body of d(): it gets the renamed emitter. */
    public interface OnSubscribe<T> {
        void subscribe(m_2<T> emitter) throws Exception;
    }

    public static <T> l_2<T> e(Callable<? extends SingleSource<? extends T>> singleSupplier) {
        return wrap(Single.defer(singleSupplier));
    }

    public static <T> l_2<T> n(T item) {
        return wrap(Single.just(item));
    }

    public static <T> l_2<T> j(Throwable error) {
        return wrap(Single.error(error));
    }

    public static <T> l_2<T> d(OnSubscribe<T> source) {
        return wrap(Single.create(emitter -> source.subscribe(new m_2<>(emitter))));
    }

    public l_2<T> g(Consumer<? super Throwable> onError) {
        return wrap(doOnError(onError));
    }

    public l_2<T> i(Consumer<? super T> onSuccess) {
        return wrap(doOnSuccess(onSuccess));
    }

    public <R> l_2<R> l(Function<? super T, ? extends SingleSource<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    public tb.b_2 q(Consumer<? super T> onSuccess, Consumer<? super Throwable> onError) {
        return tb.b_2.of(subscribe(onSuccess, onError));
    }

    public l_2<T> s(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    public l_2<T> o(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    public T c() {
        return blockingGet();
    }

    public l_2<T> f(Action onFinally) {
        return wrap(doFinally(onFinally));
    }

    public l_2<T> h(Consumer<? super tb.b_2> onSubscribe) {
        return wrap(doOnSubscribe(disposable -> onSubscribe.accept(tb.b_2.of(disposable))));
    }

    public h_2<T> t() {
        return h_2.wrap(toObservable());
    }
}
