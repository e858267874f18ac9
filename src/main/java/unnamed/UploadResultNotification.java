package unnamed;

import android.app.Notification;
import android.app.PendingIntent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/*
 * Status Notification to display upload result and update messages to the user
 */
public class UploadResultNotification extends StatusNotification {

	/*
	 * Constructor to display upload result messages to the user
	 */
	public UploadResultNotification(String message)
	{
		// Result notifications share one id, so a newer result replaces the older one.
		super(R.id.notification_upload_virus_success,
			R.drawable.notify_error,
				R.string.notification_upload_file,
				message
				);
			this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
			this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/* 
	 * Constructor to notify the user about an update
	 */
	public UploadResultNotification()
	{
		// Uses the update icon and id, not the upload ones, despite the class name.
		super(R.id.update_notification,
			R.drawable.notify_update,
				R.string.notification_update_ticker,
				R.string.notification_update_message);
		
		this.setAutoCancel(Notification.FLAG_AUTO_CANCEL);
		this.setIntent(MainScreen.class, null, PendingIntent.FLAG_UPDATE_CURRENT);
	}

}
