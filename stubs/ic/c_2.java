package ic;

import io.reactivex.subjects.SingleSubject;

/**
 * Alias of io.reactivex.subjects.SingleSubject under its renamed name (the real class is final, so this
 * is the renamed Single, qb.l_2, over one): v() is create().
 */
public class c_2<T> extends qb.l_2<T> {
    private final SingleSubject<T> subject;

    private c_2(SingleSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> c_2<T> v() {
        return new c_2<>(SingleSubject.create());
    }

    public void onSuccess(T value) {
        subject.onSuccess(value);
    }

    public void onError(Throwable error) {
        subject.onError(error);
    }
}
