/*
 * Receives license results as a Binder registered under the listener interface descriptor, and
 * passes each result to onRemoteEvent.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub that receives license results through the
 * license result listener interface.
 */
public abstract class LicenseResultStub extends Binder implements ServiceCallback {

    public LicenseResultStub() {
        // Registering the descriptor lets queryLocalInterface return this object to callers in the
        // same process.
        attachInterface(this, "com.android.vending.licensing.ILicenseResultListener");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(final int code,
                              final Parcel data,
                              final Parcel reply,
                              final int flags) throws RemoteException {
        boolean valid;

        switch (code) {
        case INTERFACE_TRANSACTION: {
            // Answers the interface query with the descriptor so the caller can check it.
            reply.writeString("com.android.vending.licensing.ILicenseResultListener");
            valid = true;

            break;
        }

        case 1: {
            // Transaction 1 rejects parcels written for another interface, then reads an int and
            // two strings in the order the sender wrote them.
            data.enforceInterface("com.android.vending.licensing.ILicenseResultListener");

            int resultCode = data.readInt();
            String firstValue = data.readString();
            String secondValue = data.readString();

            onRemoteEvent(resultCode, firstValue, secondValue);
            valid = true;

            break;
        }

        default: {
            valid = super.onTransact(code, data, reply, flags);

            break;
        }
        }

        return valid;
    }
}
