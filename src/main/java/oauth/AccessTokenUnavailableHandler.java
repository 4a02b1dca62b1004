/*
 * Handler that resolveToken attaches to the key-store load when a refresh is requested. Whatever
 * throwable it receives, it builds a fixed "Access Token Not Available" throwable and passes it to
 * qb.l_2.j.
 */
package oauth;

import ed.l_2;

import sc.t_2;

final class AccessTokenUnavailableHandler extends fd.j_2 implements l_2 {
    public static final AccessTokenUnavailableHandler INSTANCE = new AccessTokenUnavailableHandler();

    AccessTokenUnavailableHandler() {
        super(1);
    }

    @Override
    public Object a(Object object) {
        emitAccessTokenUnavailable((Throwable) object);
        return t_2.a;
    }

    public final void emitAccessTokenUnavailable(Throwable it) {
        qb.l_2.j(new Throwable("Access Token Not Available"));
    }
}
