package androidx.lifecycle;

/** Alias of androidx.lifecycle.ViewModelProvider under its renamed name: a(modelClass) is get(modelClass). */
public class a0_2 extends ViewModelProvider {
    public a0_2(ViewModelStoreOwner owner) {
        super(owner);
    }

    public a0_2(ViewModelStoreOwner owner, Factory factory) {
        super(owner, factory);
    }

    public <T extends ViewModel> T a(Class<T> modelClass) {
        return get(modelClass);
    }
}
