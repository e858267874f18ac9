package unnamed;

import android.app.Notification;
import android.app.PendingIntent;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Status Notification for missing setup, upload errors, license expiry
 * and found infections
 */

public class AlertNotification extends StatusNotification {
	
	/*
	 * This is the constructor that is called if the setup is missing
	 * Its intent opens the license screen
	 */
	public AlertNotification()
	{
		// Setup notification has no auto-cancel or lights, so it stays until it is replaced or
		// cancelled under this id.
		super(R.id.missing_setup_notification,
			R.drawable.notify_error,
			R.string.notification_setup_title,
			R.string.notification_setup);
		
			// FLAG_UPDATE_CURRENT keeps an existing PendingIntent and replaces its extras with the
			// new ones.
			this.setIntent(LicenseScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/*
	 * This is the constructor that is called if a file upload failed
	 * Its intent opens the main screen
	 */
	public AlertNotification(String text)
	{
		
		// Upload errors use their own id, so they do not replace the upload started or success
		// notifications.
		super(R.id.notification_upload_virus_error,
				R.drawable.notify_error,
				R.string.notification_upload_file,
				text
				);
		
			this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
			this.setLightsEnabled(Notification.DEFAULT_LIGHTS);
			this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
	}	
	/*
	 * This is the constructor that is called if a license is about to run out
	 * It shows the remaining days and its intent opens the main screen
	 */	
		
	public AlertNotification(int remainingDays)
	{
		// The empty text is set here; the title below carries the day count.
		super(R.id.license_expiry_notification,
				R.drawable.notify_error,
				R.string.license_expires_soon,
				""
				);

			// With remainingDays 5 the title becomes the license_days_left text followed by ": 5".
			this.title = TorrilixApplication.getContext().getText(R.string.license_days_left)+": "+remainingDays;
			this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}	
	
	/*
	 * This is the constructor that is called if a file is infected with virus	
	 * The notification id is offset by the given id
	 * Its intent opens the main screen
	 */
	public AlertNotification(int id, String fileName, String packageName, String virusName)
	{
		// Offsetting the id by the given id keeps one notification per infection; reusing an id
		// replaces the earlier one.
		super(R.id.notification_virus_found+id,
				R.drawable.notify_infected,
				R.string.notification_virus_found_ticker,
				""
				);
		
			this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
			this.setLightsEnabled(Notification.DEFAULT_LIGHTS);
			this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
			// A null part becomes empty. With fileName "a.apk", packageName "p" and virusName "v"
			// the title ends in ": a.apk in  [p] - v", with two spaces before the bracket.
			title = TorrilixApplication.getContext().getString(R.string.notification_virus_found_ticker)+": "+
						(fileName != null ? fileName : "" ) + " in "+
							" [" +	(packageName != null ? packageName: "")	+"] - "+
							(virusName != null ? virusName : "");
	}
}
