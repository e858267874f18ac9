package unnamed;

import android.util.Log;

/**
 * Implementation of {@link LocationTimeout} that retrieves the last known
 * location when the network location listener times out.
 */
class NetworkTimeout extends LocationTimeout {

	private LocationTracker tracker;

	NetworkTimeout(LocationTracker tracker) {
		super(tracker);
		this.tracker = tracker;
	}

	/**
	 * This is the last stage. When the network delivers nothing, it uses the last known location
	 * or sends the error SMS.
	 */
	@Override
	protected final void onTimeout() {
		Log.d(LocationTracker.TAG, "Network location listener timed out, attempting to retrieve last known location");
		tracker.useLastKnownLocation();
	}

	@Override
	public String toString() {
		return NetworkTimeout.class.getSimpleName();
	}
}
