package hc;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** Alias of io.reactivex.schedulers.Schedulers under its renamed name: b() is io(). */
public final class a_2 {
    private a_2() {
    }

    public static Scheduler b() {
        return Schedulers.io();
    }
}
