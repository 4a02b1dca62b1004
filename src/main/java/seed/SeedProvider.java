package seed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * A random secret made once per installation and kept in the app's private preferences. The
 * stored sign-in tokens are encrypted with a key derived from it.
 */
public final class SeedProvider {

    private static final String PREFS_NAME = "lids_seed";
    private static final String KEY_SEED = "seed";
    private static final int SEED_BYTES = 32;

    private final Context context;

    private SeedProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static SeedProvider from(Context context) {
        return new SeedProvider(context);
    }

    /**
     * The same seed on every call; the first call creates and stores it.
     */
    public String getSeed() {
        synchronized (SeedProvider.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String seed = prefs.getString(KEY_SEED, null);
            if (seed == null) {
                byte[] bytes = new byte[SEED_BYTES];
                new SecureRandom().nextBytes(bytes);
                seed = Base64.encodeToString(bytes, Base64.NO_WRAP);
                prefs.edit().putString(KEY_SEED, seed).commit();
            }
            return seed;
        }
    }
}
