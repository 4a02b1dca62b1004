/*
 * Shares one stateless factory instance; each get call builds a new TokenFetcher rather than
 * reusing one.
 */
package app.messaging;

import dagger.internal.Factory;

public final class TokenFetcherFactory implements Factory<TokenFetcher> {
    private static final TokenFetcherFactory INSTANCE = new TokenFetcherFactory();

    public static TokenFetcherFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public TokenFetcher get() {
        return new TokenFetcher();
    }
}
