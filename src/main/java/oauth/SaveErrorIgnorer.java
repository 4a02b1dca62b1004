/*
 * Handler that persistToken wires to save failures; ignoreError does nothing, so a failed
 * key-store save is not reported anywhere.
 */
package oauth;

import ed.l_2;

import sc.t_2;

final class SaveErrorIgnorer extends fd.j_2 implements l_2 {
    public static final SaveErrorIgnorer INSTANCE = new SaveErrorIgnorer();

    SaveErrorIgnorer() {
        super(1);
    }

    @Override
    public Object a(Object object) {
        ignoreError((Throwable) object);
        return t_2.a;
    }

    public final void ignoreError(Throwable th) {
    }
}
