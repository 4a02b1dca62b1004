package u3;

import com.google.android.gms.common.internal.Preconditions;

/**
 * Alias of the Play services argument checks common.internal.Preconditions.
 */
public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
