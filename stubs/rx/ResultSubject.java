package rx;

import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

/** io.reactivex.Single under a renamed name: a Single over another one, made by the same factories. */
public class ResultSubject<T> extends Single<T> implements ResultSource<T> {
    private final Single<T> source;

    ResultSubject(Single<T> source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> ResultSubject<T> just(T item) {
        return new ResultSubject<>(Single.just(item));
    }

    public static <T> ResultSubject<T> error(Throwable error) {
        return new ResultSubject<>(Single.error(error));
    }

    public static <T> ResultSubject<T> defer(Callable<? extends SingleSource<? extends T>> singleSupplier) {
        return new ResultSubject<>(Single.defer(singleSupplier));
    }

    public static <T> ResultSubject<T> fromCallable(Callable<? extends T> callable) {
        return new ResultSubject<>(Single.fromCallable(callable));
    }
}
