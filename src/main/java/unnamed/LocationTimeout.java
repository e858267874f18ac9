package unnamed;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import com.torrilix.TorrilixApplication;

/**
 * Abstract subclass of Runnable that can be set to the location
 * <code>Handler</code> to abort the location listeners after a certain period
 * of time. To handle the timeout, <code>onTimeout</code> must be implemented
 * e.g. to call either the network service in case the GPS provider times out or
 * retrieve the last known location in case of a timeout from either provider.
 */
abstract class LocationTimeout implements Runnable {

	/**
	 * Indicates if the runnable should be run or canceled.
	 */
	private boolean canceled;

	/**
	 * The link to the LocationListener to be able to stop it when the timeout
	 * is reached.
	 */
	private LocationListener listener;

	/**
	 * The tracker argument is not kept here. Subclasses hold their own reference.
	 */
	LocationTimeout(LocationTracker tracker) {
		this.canceled = false;
		this.listener = null;
	}

	public final void setListener(final LocationListener listener) {
		assert (listener != null);
		this.listener = listener;
	}

	/**
	 * Stops the location listener when the timeout is reached by himself.
	 */
	@Override
	public final void run() {
		assert (listener != null);

		Log.d(LocationTracker.TAG, "LocationListenerTimeout run() called, canceled == "
				+ canceled);

		// cancel does not remove the runnable from its Handler. The posted run still happens and
		// does nothing here.
		if (!canceled) {
			final LocationManager manager = (LocationManager) TorrilixApplication.getContext().getSystemService(
					Context.LOCATION_SERVICE);
			// Updates are removed before onTimeout, so the timed-out listener stops before the
			// next stage starts.
			if (manager != null) {
				Log.d(LocationTracker.TAG, "Timeout reached, stopping " + this.toString());
				// stop receiving updates for this listener
				manager.removeUpdates(this.listener);
			}

			this.onTimeout();
		}
	}

	protected abstract void onTimeout();

	/**
	 * Cancels the execution of a scheduled run of this runnable.
	 */
	public final void cancel() {
		// The flag is never cleared, so a cancelled instance ignores every later run as well.
		this.canceled = true;
	}

}
