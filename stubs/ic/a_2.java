package ic;

import io.reactivex.subjects.CompletableSubject;

/**
 * Alias of io.reactivex.subjects.CompletableSubject under its renamed name (the real class is final, so
 * this is the renamed Completable, qb.b_2, over one): q() is create(), r() hasObservers(), a() onComplete().
 */
public class a_2 extends qb.b_2 {
    private final CompletableSubject subject;

    private a_2(CompletableSubject subject) {
        super(subject);
        this.subject = subject;
    }

    public static a_2 q() {
        return new a_2(CompletableSubject.create());
    }

    public boolean r() {
        return subject.hasObservers();
    }

    public void a() {
        subject.onComplete();
    }

    public void onError(Throwable error) {
        subject.onError(error);
    }
}
