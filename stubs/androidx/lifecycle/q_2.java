package androidx.lifecycle;

/** Alias of androidx.lifecycle.MutableLiveData under its renamed name. */
public class q_2<T> extends MutableLiveData<T> {
}
