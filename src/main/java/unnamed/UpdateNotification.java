package unnamed;

import android.app.Notification;
import android.app.PendingIntent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

/*
 * Status Notification to display upload started and update reminder messages to the user
 */
public class UpdateNotification extends StatusNotification {

	/* 
	 * This is the constructor to display that a file upload has started
	 */
	public UpdateNotification(String message)
	{
		// Shares the upload title with the error and result notifications, but its own id keeps it
		// separate from them.
		super(R.id.notification_upload_virus_started,
			R.drawable.notify_error,
			R.string.notification_upload_file,
			message
			);
	
			this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
			this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
	};
	
	/*
	 * This notification reminds the user to update his database
	 */
	public UpdateNotification()
	{
		// Reminder id differs from update_notification, so both can be shown at once.
		super(R.id.update_reminder_notification,
				R.drawable.notify_error,
				R.string.notification_update_reminder_ticker,
				R.string.notification_update_reminder_message);
	
		this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
		this.setLightsEnabled(Notification.DEFAULT_LIGHTS);
		// The only notification here that passes TorrilixService.ACTION_UPDATE instead of null when
		// it opens the main screen.
		this.setIntent(MainScreen.class, TorrilixService.ACTION_UPDATE, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}
}
