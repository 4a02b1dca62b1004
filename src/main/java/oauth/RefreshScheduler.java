package oauth;

/**
 * The name com.garnelix.lids.android.auth.TokenRefresher implements: it is TokenRefresher, the
 * background refresh that TokenManager drives.
 */
public interface RefreshScheduler extends TokenRefresher {
}
