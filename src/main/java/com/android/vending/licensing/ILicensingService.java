package com.android.vending.licensing;

import android.os.IInterface;
import android.os.RemoteException;

import unnamed.ServiceCallback;

/**
 * The store's licensing service (Binder interface "com.android.vending.licensing.ILicensingService").
 * The answer to checkLicense arrives, one way, on the listener.
 */
public interface ILicensingService extends IInterface {

	void checkLicense(long nonce, String packageName, ServiceCallback listener) throws RemoteException;
}
