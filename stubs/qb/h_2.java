package qb;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Alias of io.reactivex.Observable under its renamed name: an Observable over another one, whose
 * renamed operators (m interval, u timer, i flatMap) keep the chain an h_2; q and r subscribe.
 */
public class h_2<T> extends Observable<T> implements i_2<T> {
    private final Observable<T> source;

    h_2(Observable<T> source) {
        this.source = source;
    }

    public static <T> h_2<T> wrap(Observable<T> observable) {
        return observable instanceof h_2 ? (h_2<T>) observable : new h_2<>(observable);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static h_2<Long> m(long initialDelay, long period, TimeUnit unit) {
        return wrap(Observable.interval(initialDelay, period, unit));
    }

    public static h_2<Long> u(long delay, TimeUnit unit) {
        return wrap(Observable.timer(delay, unit));
    }

    public <R> h_2<R> i(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    public tb.b_2 q(Consumer<? super T> onNext) {
        return tb.b_2.of(subscribe(onNext));
    }

    public tb.b_2 r(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return tb.b_2.of(subscribe(onNext, onError));
    }
}
