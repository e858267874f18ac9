package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torrilix.TorrilixApplication;

/**
 * Notification service: use the singleton for notification and clearing
 * notifications.
 * 
 */
public abstract class Notifier {

	private static final Notifier instance = SuiteFactory
			.createNotifier();

	// Currently shown notification (if any)
	protected Notification notification = null;

	/**
	 * Returns the instance.
	 * 
	 */
	public static Notifier getInstance() {
		return instance;
	}

	protected static NotificationManager getNotificationManager() {
		return (NotificationManager) TorrilixApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Updates the progress of the scan notification (if shown).
	 *
	 * @param summary
	 *            the summary that gives the scan progress
	 */
	public abstract void updateScanProgress(ScanSummary summary);

	/**
	 * Shows the scan notification.
	 */
	public abstract void showScanNotification();

	/**
	 * Cancels the scan notification (if present).
	 */
	public abstract void cancelScanNotification();

}
