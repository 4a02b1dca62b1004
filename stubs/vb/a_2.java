package vb;

import io.reactivex.functions.Action;

/** Alias of io.reactivex.functions.Action under its renamed name. */
public interface a_2 extends Action {
}
