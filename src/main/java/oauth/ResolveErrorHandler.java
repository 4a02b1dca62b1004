/*
 * Handler that resolveToken attaches to the key-store load on its cache-miss path. Whatever
 * throwable it receives, it passes a new fixed "Access Token Not Available" throwable to qb.l_2.j.
 */
package oauth;

import ed.l_2;

import sc.t_2;

final class ResolveErrorHandler extends fd.j_2 implements l_2 {
    public static final ResolveErrorHandler INSTANCE = new ResolveErrorHandler();

    ResolveErrorHandler() {
        super(1);
    }

    @Override
    public Object a(Object object) {
        emitAccessTokenUnavailable((Throwable) object);
        return t_2.a;
    }

    public final void emitAccessTokenUnavailable(Throwable error) {
        qb.l_2.j(new Throwable("Access Token Not Available"));
    }
}
