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
			.createPasswordComponent();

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
	 * Shows or updates a notification for infections.
	 *
	 * @param summary
	 *            the summary for notification text generation
	 */
	public abstract void showNotification(ScanSummary summary);

	/**
	 * Clears the infection notification (if present).
	 */
	public abstract void clearNotification();

	/**
	 * Checks the infection count. Either clears the infection notification in
	 * the status bar (no infections) or shows a updated one (infections
	 * present).
	 */
	public abstract void updateNotification();

}
