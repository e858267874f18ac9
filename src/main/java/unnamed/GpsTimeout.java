package unnamed;

import android.util.Log;

/**
 * Implementation of {@link LocationTimeout} that starts the network location
 * listener when the GPS location listener times out.
 */
class GpsTimeout extends LocationTimeout {

	private LocationTracker tracker;
	
	GpsTimeout(LocationTracker tracker) {
		super(tracker);
		this.tracker = tracker;
	}

	/**
	 * When GPS delivers nothing within the delay, this falls back to the network provider, which
	 * starts its own timeout.
	 */
	@Override
	protected final void onTimeout() {
		Log.d(LocationTracker.TAG, "GPS location listener timed out, starting network location listener");
		tracker.startNetworkProvider();
	}
	
	@Override
	public String toString() {
		return GpsTimeout.class.getSimpleName();
	}

}
