package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/** io.reactivex.android.schedulers.AndroidSchedulers under a renamed name. */
public final class MainThreadSchedulers {
    private MainThreadSchedulers() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /**
     * main() has no AndroidSchedulers counterpart; it returns mainThread().
     */
    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }
}
