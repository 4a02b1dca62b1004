package androidx.lifecycle;

/** Alias of androidx.lifecycle.ViewModel under its renamed name. */
public abstract class z_2 extends ViewModel {
}
