/*
 * Server-side Binder stub for the licensing interface. asInterface turns an IBinder into an
 * ILicensingService, using the object itself when it lives in this process and a proxy otherwise.
 * onTransact unpacks incoming calls and dispatches checkLicense to the subclass that implements
 * it. The descriptor string must match on both sides, or enforceInterface rejects the call.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.vending.licensing.ILicensingService;

public abstract class LicensingServiceStub extends Binder
    implements ILicensingService
{
  private static final String DESCRIPTOR = "com.android.vending.licensing.ILicensingService";

  /**
   * The proxy must send this same code, the first code Binder leaves for user transactions.
   */
  static final int TRANSACTION_checkLicense = IBinder.FIRST_CALL_TRANSACTION;

 /**
  * Cast an IBinder object into an  ILicensingService interface,
  * generating a proxy if needed.
  */

  public static ILicensingService asInterface(IBinder obj) {

      if (obj == null) {
          return null;
      }

      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

      // A non-null local interface means the binder is in this process, so the object is used
      // directly without marshalling.
      if (iin != null && iin instanceof ILicensingService) {
          return (ILicensingService) iin;
      }

      return new LicensingServiceProxy(obj);
  }

  @Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {

      switch (code) {

        case INTERFACE_TRANSACTION:{

            // Answers the framework's interface query with the descriptor.
            reply.writeString(DESCRIPTOR);
            return true;
        }

        case TRANSACTION_checkLicense: {

            // Throws before any argument is read if the parcel's header descriptor differs.
            data.enforceInterface(DESCRIPTOR);

            // Arguments must be read in the order the caller wrote them: nonce, package name, then
            // the callback binder.
            long nonce = data.readLong();
            String packageName = data.readString();
            IBinder callbackBinder = data.readStrongBinder();
            ServiceCallback serviceCallbackInterface;
            if (callbackBinder == null) {
                serviceCallbackInterface = null;
            } else {
                // The callback is resolved the same way asInterface works: a local ServiceCallback
                // if present, otherwise a proxy over the remote binder.
                IInterface callbackInterface = callbackBinder.queryLocalInterface("com.android.vending.licensing.ILicenseResultListener");
                serviceCallbackInterface = callbackInterface != null && callbackInterface instanceof ServiceCallback
                        ? (ServiceCallback) callbackInterface : new ServiceCallbackProxy(callbackBinder);
            }
            this.checkLicense(nonce, packageName, serviceCallbackInterface);

            return true;

        }
      }

      // Codes not handled above get Binder's default handling.
      return super.onTransact(code, data, reply, flags);
  }
}
