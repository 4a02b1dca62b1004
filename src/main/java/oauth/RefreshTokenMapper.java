/*
 * Turns a stored AuthResult into a new token request. It asks tokenManager for a REFRESH_TOKEN
 * grant with the stored refresh token and never checks expiry. resolveToken uses it when refr is
 * true.
 */
package oauth;

import auth.AuthResult;
import auth.ClientInfo;
import auth.GrantType;

import ed.l_2;

import fd.i_2;

import qb.p_2;

final class RefreshTokenMapper extends fd.j_2<p_2<? extends AuthResult>> implements l_2<AuthResult, p_2<? extends AuthResult>> {
    final TokenManager tokenManager;

    @Override
    public final p_2<? extends AuthResult> a(AuthResult authResult) {
        i_2.f(authResult, "authResult");
        return tokenManager.requestToken(new ClientInfo(
            GrantType.REFRESH_TOKEN,
            authResult.getRefreshToken()));
    }

    RefreshTokenMapper(TokenManager tokenManager) {
        super(1);
        this.tokenManager = tokenManager;
    }
}
