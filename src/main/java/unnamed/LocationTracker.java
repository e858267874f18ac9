package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

/**
 * Finds the device location in stages: GPS, then network, then the last known location. It answers
 * phoneNumber by SMS with the result or an error text.
 */
public class LocationTracker {

	static final String TAG = LocationTracker.class.getSimpleName();

	private final String phoneNumber;

	/**
	 * Handlers used to post the GPS and network timeout runnables.
	 */
	private final Handler gpsHandler, networkHandler;

	/**
	 * Used to stop the GPS location listener after a certain period of time.
	 */
	private GpsTimeout gpsTimeout;

	/**
	 * Used to stop the network location listener after a certain period of time.
	 */
	private NetworkTimeout networkTimeout;

	/**
	 * The location update listener receiving location fixes from the GPS
	 * provider.
	 */
	private LocationListener gpsListener;

	/**
	 * The location update listener receiving location fixes from the network
	 * provider.
	 */
	private LocationListener networkListener;

	/**
	 * Indicates if an SMS with the location information was already sent to the
	 * user. This variable is set to true by the sendLocationSms() method.
	 */
	private boolean smsSent;

	/**
	 * Creates a new instance of this class.
	 */
	public LocationTracker(final String phoneNumber) {
		// Handlers bind to the Looper of the constructing thread, so the timeouts run on that
		// thread.
		this.gpsHandler = new Handler();
		this.networkHandler = new Handler();
		this.smsSent = false;

		assert (phoneNumber != null);
		this.phoneNumber = phoneNumber;

		// Timeouts and listeners reference each other. Each listener needs its timeout at
		// construction, and the timeout gets its listener afterwards through setListener.
		this.gpsTimeout = new GpsTimeout(this);
		this.networkTimeout = new NetworkTimeout(this);
		this.gpsListener = new LocationUpdateListener(this, gpsTimeout);
		this.networkListener = new LocationUpdateListener(this, networkTimeout);

		// assign the later initialized listeners to the timeouts
		this.gpsTimeout.setListener(this.gpsListener);
		this.networkTimeout.setListener(this.networkListener);
	}

	/**
	 * Try to receive location update events from the GPS service, falling back
	 * to the network service if GPS is not available.
	 */
	public final void start() {

		final LocationManager manager = (LocationManager) TorrilixApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);

		if (manager != null) {
			if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Log.d(TAG, "Starting GPS location listener");
				// Updates arrive at most every 30 s or 50 m. The GPS listener gets 60 s before its
				// timeout switches to the network provider.
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000L, 50.0f, gpsListener);

				Log.d(TAG, "Starting GPS timeout");
				// Removing first keeps a repeated start from queuing a second timeout.
				this.gpsHandler.removeCallbacks(this.gpsTimeout);
				this.gpsHandler.postDelayed(this.gpsTimeout, 60000L);
			} else {
				Log.d(TAG, "No GPS available");
				this.startNetworkProvider();
			}
		} else {
			Log.d(TAG,
					"Sending SMS error message because getSystemService(Context.LOCATION_SERVICE) "
							+ "returned null for GPS service!");
			sendErrorSms();
		}
	}

	/**
	 * Try to receive location update events from the network service, which is
	 * called when the GPS listener times out.
	 */
	final void startNetworkProvider() {
		final LocationManager manager = (LocationManager) TorrilixApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Log.d(TAG, "Starting network location listener");
				manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000L, 50.0f, networkListener);

				Log.d(TAG, "Starting network timeout");
				this.networkHandler.removeCallbacks(this.networkTimeout);
				this.networkHandler.postDelayed(this.networkTimeout, 60000L);
			} else {
				Log.d(TAG, "No network service available, attempting to retrieve last known location");
				useLastKnownLocation();
			}
		} else {
			Log.d(TAG,
					"getSystemService(Context.LOCATION_SERVICE) returned null for network service, cannot do anything else!");
		}
	}

	/**
	 * Called when the network location listener timed out, retrieves the last
	 * known location and sends it via SMS to the corresponding phone number.
	 * If retrieving last known location fails, an SMS with an error message
	 * will be sent to the user.
	 */
	final void useLastKnownLocation() {
		final LocationManager manager = (LocationManager) TorrilixApplication.getContext().getSystemService(
				Context.LOCATION_SERVICE);
		// A last GPS location is preferred over a network one regardless of age.
		Location loc = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (loc == null) {
			loc = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (loc == null) {
			Log.d(TAG, "Sending SMS error message because retrieving last known location failed "
					+ "for both GPS and network service type!");
			sendErrorSms();
		} else {
			Log.d(TAG, "Sending last known location SMS");
			sendLocationSms(loc);
		}
	}

	private void sendErrorSms() {
		final String errorText = TorrilixApplication.getContext().getString(R.string.track_location_error);
		TorrilixService.sendSms(this.phoneNumber, errorText, true);
		// After an error, the receiver gets a null location with smsSent false.
		reportLocation(null, false);
	}

	/**
	 * Send an SMS with location information back to the user, unless one was
	 * already sent.
	 * 
	 * @param loc
	 *            The location object containing latitude and longitude for
	 *            sending the information back to the user.
	 */
	final void sendLocationSms(final Location loc) {
		assert (loc != null);

		// The GPS listener, the network listener and the last-known path can all call this. Only
		// the first call sends an SMS, and later calls return without doing anything.
		if (!isSmsSent()) {
			markSmsSent();

			Log.d(TAG, "Sending location information to phone owner");
			final String locationUri = SystemInfo.buildMapsUrl(loc.getLatitude(), loc.getLongitude(), true);
			final String locationText = String.format(TorrilixApplication.getContext()
					.getString(R.string.prefs_radmin_track_located_sms), locationUri);

			Log.d(TAG, "SMS text: \"" + locationText + "\"");
			TorrilixService.sendSms(this.phoneNumber, locationText, true);
			reportLocation(loc, true);
		}
	}
	
	private synchronized void markSmsSent() {
		this.smsSent = true;
	}
	
	private synchronized boolean isSmsSent() {
		return this.smsSent;
	}

	/**
	 * Passes the outcome to the LocationReceiver from SuiteFactory.createLocationReceiver.
	 */
	private static void reportLocation(final Location loc, final boolean smsSent) {
		SuiteFactory.createLocationReceiver().dispatchLocation(loc, smsSent);
	}
}
