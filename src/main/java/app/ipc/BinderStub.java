/*
 * Service-side base for a binder interface. onTransact checks the caller's interface token and
 * hands the call to onTransactInternal, which subclasses override and which by default reports the
 * code as unhandled.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    @Override
    public final boolean onTransact(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above 16777215 lie beyond the range for user-defined calls, so Binder's own
        // handling runs first and no interface token is checked. User calls must carry the token
        // written on the proxy side.
        if (transactionCode > 16777215) {
            if (super.onTransact(transactionCode, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }

        return onTransactInternal(transactionCode, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    protected BinderStub(String descriptor) {
        this.attachInterface(this, descriptor);
    }

    protected boolean onTransactInternal(int transactionCode, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
