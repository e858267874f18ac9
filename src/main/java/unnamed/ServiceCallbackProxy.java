package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy forwarding a licence result to a remote listener binder; the counterpart of
 * LicenseResultStub.
 */
final class ServiceCallbackProxy implements ServiceCallback {

	private IBinder remote;

	ServiceCallbackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void onRemoteEvent(int result, String signedData, String signature) throws RemoteException {
		Parcel parcel = Parcel.obtain();
		try {
			// Written in the order LicenseResultStub reads them.
			parcel.writeInterfaceToken("com.android.vending.licensing.ILicenseResultListener");
			parcel.writeInt(result);
			parcel.writeString(signedData);
			parcel.writeString(signature);
			this.remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, null, IBinder.FLAG_ONEWAY);
		} finally {
			parcel.recycle();
		}
	}
}
