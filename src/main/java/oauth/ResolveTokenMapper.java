/*
 * Handles a token loaded from the key store on resolveToken's cache-miss path. An expired token is
 * replaced by a REFRESH_TOKEN request through tokenManager. An unexpired one is cached and handed
 * to tokenRefresher via notifyTokenChanged, then returned wrapped by qb.l_2.n.
 */
package oauth;

import auth.AuthResult;
import auth.ClientInfo;
import auth.GrantType;

import app.auth.AuthUtilsKt;

import ed.l_2;

import fd.i_2;

import qb.p_2;

final class ResolveTokenMapper extends fd.j_2<p_2<? extends AuthResult>> implements l_2<AuthResult, p_2<? extends AuthResult>> {
    final TokenManager tokenManager;

    @Override
    public final p_2<? extends AuthResult> a(AuthResult authResult) {
        i_2.f(authResult, "authResult");
        if (AuthUtilsKt.isExpired(authResult)) {
            return tokenManager.requestToken(
                new ClientInfo(GrantType.REFRESH_TOKEN,
                authResult.getRefreshToken()));
        }
        // Caching happens before the wrap, so getToken already returns this token once the mapper
        // has run.
        TokenManager.notifyTokenChanged(tokenManager, authResult);

        qb.l_2 single = qb.l_2.n(authResult);
        return single;
    }

    ResolveTokenMapper(TokenManager tokenManager) {
        super(1);
        this.tokenManager = tokenManager;
    }
}
