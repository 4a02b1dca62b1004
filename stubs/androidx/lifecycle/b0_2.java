package androidx.lifecycle;

/**
 * Alias of androidx.lifecycle.ViewModelProviders under its renamed name: a(owner) is of(owner),
 * b(owner, factory) of(owner, factory).
 */
public final class b0_2 {
    private b0_2() {
    }

    public static a0_2 a(ViewModelStoreOwner owner) {
        return new a0_2(owner);
    }

    public static a0_2 b(ViewModelStoreOwner owner, ViewModelProvider.Factory factory) {
        return new a0_2(owner, factory);
    }
}
