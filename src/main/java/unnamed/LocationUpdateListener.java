package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.torrilix.TorrilixApplication;

/**
 * This class is used for listening to location changes. It is either used by a
 * GPS or a network listener that are started depending on the phones settings.
 * It cancels the corresponding timeout and sends the location via SMS back to
 * the phone owner.
 */
final class LocationUpdateListener implements LocationListener {

	// the timeout to cancel when a location update is received
	private final LocationTimeout timeout;

	private LocationTracker tracker;
	
	/**
	 * Called during initialization of the {@link LocationTracker}.
	 * 
	 * @param timeout
	 *            The LocationListenerTimeout that should be cancelled when a
	 *            location update was received.
	 */
	public LocationUpdateListener(LocationTracker tracker, final LocationTimeout timeout) {
		this.tracker = tracker;
		assert (timeout != null);

		this.timeout = timeout;
	}

	/**
	 * Cancels the timeout handler and sends location information back to the
	 * phone owner.
	 */
	@Override
	public final void onLocationChanged(final Location loc) {
		// Cancelling first stops the pending timeout from starting the next stage once this
		// location has arrived.
		Log.d(LocationTracker.TAG, "Received location, canceling corresponding timeout");
		this.timeout.cancel();

		// The tracker sends only the first location it gets, so a result from the second listener
		// is dropped.
		tracker.sendLocationSms(loc);

		final LocationManager manager = (LocationManager) TorrilixApplication.getContext().getSystemService(
				Context.LOCATION_SERVICE);
		// Unregistering after one location means each listener reports at most once.
		manager.removeUpdates(this);
	}

	/**
	 * A disabled provider is left to the timeout to handle.
	 */
	@Override
	public final void onProviderDisabled(final String provider) {
	}

	@Override
	public final void onProviderEnabled(final String provider) {
	}

	@Override
	public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
	}
}
