/*
 * Thread whose run asks the license manager whether the license is active.
 */
package unnamed;

final class LicenseRecheckThread extends Thread {

	LicenseRecheckThread(PeriodicLicenseCheck owner) {
	}

	@Override
	public final void run() {
        LicenseManager.getInstance().isActive();
    }
}
