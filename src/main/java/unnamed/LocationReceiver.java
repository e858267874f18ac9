package unnamed;

import android.location.Location;

public class LocationReceiver {

	/**
	 * This method is called (not only) by the LocationTracker when a location
	 * fix was found or an error occurred.
	 * 
	 * @param loc
	 *            The location found or null if an error occurred.
	 * @param smsSent
	 *            Indicates whether an SMS with the location information was
	 *            already sent to the phone owner or not.
	 */
	final public void dispatchLocation(final Location loc, final boolean smsSent) {
		assert (loc != null);

		this.handleLocation(loc, smsSent);
	}
	
	/**
	 * Does nothing by default. Overrides can receive a null loc, which LocationTracker passes
	 * after an error with smsSent false.
	 */
	protected void handleLocation(final Location loc, final boolean smsSent) {
		// can be overridden
	}
}
