/* STAND-IN, not the real thing: the store's licensing service (Google Play licensing, over Binder). */
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Shadows;

import unnamed.LicensingServiceStub;
import unnamed.ServiceCallback;

/**
 * The licensing service as the app binds it (intent action
 * "com.android.vending.licensing.ILicensingService", package "com.android.vending"). It answers
 * every checkLicense on the listener with NOT_LICENSED (1): the app is not paid for. Only test code
 * may set another answer. The signed data carries no signature (no key exists).
 */
public final class StoreLicensingService extends LicensingServiceStub {

	public static final int LICENSED = 0;
	public static final int NOT_LICENSED = 1;

	private volatile int responseCode = NOT_LICENSED;
	private final AtomicInteger checkCount = new AtomicInteger();

	/** The answer code of the next checks (e.g. {@link #LICENSED}); for tests only. */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	/** How many checks were asked for. */
	public int getCheckCount() {
		return checkCount.get();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public void checkLicense(long nonce, String packageName, ServiceCallback listener) throws RemoteException {
		checkCount.incrementAndGet();
		int code = responseCode;
		// code|nonce|package|versionCode|userId|timestamp, as the store's signed data reads
		String signedData = code + "|" + nonce + "|" + packageName + "|0|stand-in|" + System.currentTimeMillis();
		if (listener != null)
			listener.onRemoteEvent(code, signedData, "");
	}

	/**
	 * Registers a new stand-in with Robolectric for the intent the app binds, and returns it.
	 */
	public static StoreLicensingService install(Application application) {
		StoreLicensingService service = new StoreLicensingService();
		Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
		Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", StoreLicensingService.class.getName()), service);
		return service;
	}
}
