package unnamed;

import android.location.Location;

/**
 * Sends the received location by e-mail.
 */
public class LocationReporter extends LocationReceiver {
	static final String TAG = LocationReporter.class.getSimpleName();

	/**
	 * Wraps text in one full-width table row. The text goes in unescaped, so it must already be
	 * valid HTML.
	 */
	static String wrapInTableRow(String text) 	{
		return "<tr> <td colspan=\"2\" class=\"standard\"><p>" + text + "</p></td> </tr>";
	}
		
	@Override
	protected final void handleLocation(Location location, boolean smsSent) {
		//the e-mail is built and sent on its own thread; it reports the location when one was found
		new LocationEmailTask(this, location, location != null).start();
	}
}
