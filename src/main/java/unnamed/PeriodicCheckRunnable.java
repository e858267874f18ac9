package unnamed;

import android.util.Log;

/**
 * <p>
 * This runnable is posted periodically by {@link PeriodicLicenseCheck}. It
 * starts the license recheck and repeats calling itself after the specified
 * interval with handler.postDelayed.
 * </p>
 * <p>
 * Do not use this class for longer running operations to keep the waiting time
 * between the periodic calls as expected. Instead, use another thread directly.
 * </p>
 */
final class PeriodicCheckRunnable implements Runnable {
	
	private PeriodicLicenseCheck owner;

    PeriodicCheckRunnable(PeriodicLicenseCheck owner) {
		this.owner = owner;
	}

	/**
     * Runs the license recheck in a new thread and schedules the next run.
     */
    @Override
    public final void run() {
    	// call the license recheck in a new thread
        Log.d(PeriodicLicenseCheck.class.getSimpleName(), "Calling LicenseManager.getInstance().recheck" + " in a new thread");
        final LicenseRecheckThread licenseRecheckThread = new LicenseRecheckThread(owner);
        // The recheck runs on its own thread so that the handler's thread is not held up.
        licenseRecheckThread.start();

        // call the next execution after the designated time
        owner.handler.postDelayed(this, owner.interval);
    }
}
