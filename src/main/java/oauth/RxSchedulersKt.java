/*
 * Helpers that put two scheduler choices on a chain and return it. Each applies hc.a_2.b() through
 * its first call (n for completables, s for the other chains) and a second scheduler through k or
 * o. The io variants use hc.a_2.b() again for the second; the ioMain variants use sb.a_2.a().
 * TokenManager saves through ioSingle and clears through ioCompletable.
 */
package oauth;

import fd.i_2;

import qb.b_2;
import qb.l_2;

import sb.a_2;

/**
 * Kotlin extensions for RX scheduler configuration.
 */
public final class RxSchedulersKt {
    public static final b_2 ioMainCompletable(b_2 completable) {
        i_2.f(completable, "<this>");
        b_2 obs = completable.n(hc.a_2.b())
            .k(a_2.a());
        i_2.e(obs, "observeOn(...)");
        return obs;
    }

    public static final <T> l_2<T> ioMainSingle(l_2<T> op) {
        i_2.f(op, "<this>");
        l_2<T> obs = op.s(hc.a_2.b()).o(a_2.a());
        i_2.e(obs, "observeOn(...)");
        return obs;
    }

    public static final b_2 ioCompletable(b_2 completable) {
        i_2.f(completable, "<this>");
        b_2 obs = completable.n(hc.a_2.b())
            .k(hc.a_2.b());
        i_2.e(obs, "observeOn(...)");
        return obs;
    }

    public static final <T> l_2<T> ioSingle(l_2<T> op) {
        i_2.f(op, "<this>");
        l_2<T> obs = op.s(hc.a_2.b()).o(hc.a_2.b());
        i_2.e(obs, "observeOn(...)");
        return obs;
    }

    /**
     * Work on the io scheduler, results on the main thread (LIDSAuthActivity's round trips).
     */
    public static final <T> l_2<T> scheduleSingle(l_2<T> op) {
        return ioMainSingle(op);
    }

    public static final b_2 scheduleCompletable(b_2 completable) {
        return ioMainCompletable(completable);
    }
}
