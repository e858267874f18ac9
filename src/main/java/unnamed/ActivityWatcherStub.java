/*
 * Binder stub registered under the android.app.IActivityWatcher descriptor that dispatches
 * incoming transactions: the first call code reaches onActivity, the second is read and ignored,
 * and unknown codes go to Binder.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActivityWatcherStub extends Binder implements ActivityWatcher {
    public ActivityWatcherStub() {
        attachInterface(this, "android.app.IActivityWatcher");
    }

    @Override // android.os.IInterface
    public IBinder asBinder() {
        return this;
    }

    @Override // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        switch (code) {
            case IBinder.FIRST_CALL_TRANSACTION:
                data.enforceInterface("android.app.IActivityWatcher");
                // The int argument is read and dropped, so onActivity gets no parameters.
                data.readInt();
                onActivity();
                break;
            case IBinder.FIRST_CALL_TRANSACTION + 1:
                data.enforceInterface("android.app.IActivityWatcher");
                // The string argument is consumed with no callback, yet the call is still reported
                // as handled.
                data.readString();
                break;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("android.app.IActivityWatcher");
                break;
            default:
                handled = super.onTransact(code, data, reply, flags);
                break;
        }
        return handled;
    }
}
