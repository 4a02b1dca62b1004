package androidx.lifecycle;

/** Alias of androidx.lifecycle.MutableLiveData under its renamed name: k(value) is setValue(value). */
public class q_2<T> extends MutableLiveData<T> {
    public void k(T value) {
        setValue(value);
    }
}
