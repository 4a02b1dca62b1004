/*
 * Handler that persistToken wires to the key-store save result; ignoreResult does nothing, so the
 * boolean outcome of the save is dropped.
 */
package oauth;

import ed.l_2;

import sc.t_2;

final class BooleanResultIgnorer extends fd.j_2 implements l_2 {
    public static final BooleanResultIgnorer INSTANCE = new BooleanResultIgnorer();

    BooleanResultIgnorer() {
        super(1);
    }

    @Override
    public Object a(Object object) {
        ignoreResult((Boolean) object);
        return t_2.a;
    }

    public final void ignoreResult(Boolean bool) {
    }
}
