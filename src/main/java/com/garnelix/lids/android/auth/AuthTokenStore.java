/*
 * Token store contract used by the auth manager, refresher and activity to request, read, refresh
 * and close tokens.
 */
package com.garnelix.lids.android.auth;

import auth.AuthResult;

import auth.ClientInfo;

import qb.l_2;

public interface AuthTokenStore {

    qb.b_2 refreshCompletable();

    AuthResult getToken();

    l_2<AuthResult> requestToken(ClientInfo clientInfo);

    l_2<? extends String> getTokenSource();

    l_2<AuthResult> getTokenFromStore(boolean forceRefresh);

    void close();

    final class DefaultImpls {
        /**
         * Bit 1 of mask means forceRefresh was omitted, so false is used; e.g. (store, true, 1,
         * null) calls getTokenFromStore(false). A non-null marker throws.
         */
        public static l_2 getTokenFromStore(AuthTokenStore store, boolean forceRefresh, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getTokenFromStore");
            }
            return store.getTokenFromStore((mask & 1) != 0 ? false : forceRefresh);
        }
    }
}
