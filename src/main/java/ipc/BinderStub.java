/*
 * Service-side Binder base: the constructor registers this object as the local interface for its
 * descriptor, and onTransact() screens each incoming call before handing it to
 * handleTransaction(), which subclasses override.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the last user transaction code are system transactions handled by Binder itself
        if (what > 16777215) {
            if (super.onTransact(what, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException unless the parcel begins with this stub's descriptor, the
            // token that BinderProxy.obtainParcelWithToken() writes.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Reached for user codes and for system codes that super did not handle; the default false
        // tells Binder the code is unknown.
        return handleTransaction(what, data, reply, flags);
    }

    public boolean handleTransaction(int what, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
