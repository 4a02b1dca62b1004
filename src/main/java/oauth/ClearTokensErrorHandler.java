/*
 * Handler that clearTokens wires to the key-store clear; ignoreError does nothing, so a failure to
 * clear the stored tokens goes unreported.
 */
package oauth;

import ed.l_2;

import sc.t_2;

final class ClearTokensErrorHandler extends fd.j_2 implements l_2 {
    public static final ClearTokensErrorHandler INSTANCE = new ClearTokensErrorHandler();

    ClearTokensErrorHandler() {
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
