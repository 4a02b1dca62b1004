package pb;

import dagger.internal.Preconditions;

/** Alias of dagger.internal.Preconditions under its renamed name. */
public final class e_2 {
    private e_2() {
    }

    /** checkNotNull(reference, errorMessage). */
    public static <T> T c(T reference, String errorMessage) {
        return Preconditions.checkNotNull(reference, errorMessage);
    }
}
