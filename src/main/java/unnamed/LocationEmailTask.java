package unnamed;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

import java.text.DecimalFormat;

/**
 * Builds the location e-mail from a fetched HTML template and sends it through a SendEmail web
 * service request, off the caller's thread.
 */
final class LocationEmailTask extends Thread {
	LocationEmailTask(LocationReporter owner, Location location, boolean isLocated) {
		super();
		this.owner = owner;
		this.location = location;
		this.located = isLocated;
	}
	
	private LocationReporter owner;
	private Location location;
	private boolean located;
	
	@Override
	public final void run() {
        Context ctx = TorrilixApplication.getContext();

        if (located) {
        	assert(location != null);
        }

        //fetch e-mail template
        // A null result means no template is available; the check below then logs and
        // sends nothing.
        String content = SystemInfo.fetchUrlContent(ctx.getString(R.string.a1_locate_link), null);
        
        if (content != null) {
        	String trackText;
        	
            if (located) {
                String link = SystemInfo.buildMapsUrl(location.getLatitude(), location.getLongitude(), false);
                link = "<a href=\"" + link + "\">" + link + "</a>";
                // Keeps at most four decimals and drops trailing zeros: 48.208174 becomes
                // "48.2082". The decimal separator follows the default locale.
                DecimalFormat locFormat = new DecimalFormat("#.####");
                String locText = locFormat.format(location.getLatitude()) + "/" + locFormat.format(location.getLongitude());
                trackText = String.format(ctx.getString(R.string.prefs_radmin_track_located_email ), link, locText);
            } else {
            	trackText = ctx.getString(R.string.track_location_error);
            }
            
            String teamRegards = ctx.getString(R.string.a1_team_regards);
            
            //put location in html
            String messageRegex = "<tr id=\"trackText\"/>";
            String trackRows = LocationReporter.wrapInTableRow(trackText);
            //inserts a blank line
            trackRows = trackRows + LocationReporter.wrapInTableRow("&nbsp;");
            trackRows = trackRows + LocationReporter.wrapInTableRow(teamRegards);
            // replaceAll reads the placeholder as a regular expression and trackRows as replacement
            // text, where '$' and '\' have special meaning. Every occurrence is replaced.
            content = content.replaceAll(messageRegex, trackRows);
        }

        // A missing template ends the task without sending.
        if (content == null) {
            Log.d(LocationReporter.TAG, "Location e-mail text could not be determined!");
            return;
        }
        
        String subject;
        if (located) {
            subject = ctx.getString(R.string.orten_email_subject);
        } else {
            subject = ctx.getString(R.string.orten_email_subject_not_located);
        }
        
        // The result is only logged; a failed send is not retried.
        SoapResponse response = new SendEmailRequest(subject, content, false).execute();
        
        if (response.isOk()) {
            Log.d(LocationReporter.TAG, "Location e-mail request successfully sent");
        } else {
            Log.d(LocationReporter.TAG, "Location e-mail request failed");
        }
	}
}
