package sb;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** Alias of io.reactivex.android.schedulers.AndroidSchedulers under its renamed name: a() is mainThread(). */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
