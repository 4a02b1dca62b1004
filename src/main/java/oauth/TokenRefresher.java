/*
 * Refresh-scheduling contract that TokenManager feeds with each cached token, queries through
 * isRunning, and stops.
 */
package oauth;

import auth.AuthResult;

public interface TokenRefresher {
    void stop();
    boolean isRunning();
    void scheduleRefresh(AuthResult t);
}
