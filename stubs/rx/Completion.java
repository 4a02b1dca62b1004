package rx;

import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;

/** io.reactivex.Completable under a renamed name: a Completable over another one, made by the same factories. */
public class Completion extends Completable {
    private final Completable source;

    Completion(Completable source) {
        this.source = source;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    /**
     * Each call makes a new wrapper, unlike Completable.complete()'s one shared instance.
     */
    public static Completion complete() {
        return new Completion(Completable.complete());
    }

    public static Completion defer(Callable<? extends CompletableSource> completableSupplier) {
        return new Completion(Completable.defer(completableSupplier));
    }
}
