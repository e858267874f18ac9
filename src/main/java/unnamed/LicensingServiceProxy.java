/*
 * Client-side binder proxy that packs the interface token, nonce, package name and callback binder
 * into a Parcel and sends it to the remote licensing service.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vending.licensing.ILicensingService;

/**
 * Proxy forwarding license checks to the remote licensing service binder;
 * the result is delivered via the licenseValidator callback.
 */
final class LicensingServiceProxy implements ILicensingService {

	private IBinder remote;

	LicensingServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void checkLicense(long nonce, String packageName, ServiceCallback licenseValidator) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			parcel.writeInterfaceToken("com.android.vending.licensing.ILicensingService");
			parcel.writeLong(nonce);
			parcel.writeString(packageName);
			IBinder binder = null;
			// A null callback is written as a null binder.
			if (licenseValidator != null) binder = licenseValidator.asBinder();
			parcel.writeStrongBinder(binder);

			// Transaction code 1 is sent with flag 1 (FLAG_ONEWAY) and no reply parcel, so the
			// call returns without waiting and any answer arrives through the callback.
			this.remote.transact(1, parcel, null, 1);
		} finally {
			parcel.recycle();
		}
	}
}
