/*
 * Base for status-bar notifications: a subclass constructor fixes the id, icon, ticker and title,
 * then may call the protected setters for flags, lights and a tap target. show() assembles a
 * Notification from these fields and posts it under notificationId, and cancel() removes whatever
 * is posted under that same id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

public class StatusNotification {

	private Integer notificationId = null;
	private Integer iconResId = R.drawable.notify_error;
	private Integer tickerResId = null;
	private CharSequence contentText = "";
	protected CharSequence title = "";
	private int flags = 0;
	private int defaults = 0;
	private Intent intent = null;
	private PendingIntent pendingIntent = null;

	protected StatusNotification(int notifId, int iconResId, Integer tickerId,
			CharSequence title) {
		notificationId = notifId;
		this.iconResId = iconResId;
		tickerResId = tickerId;
		// The ticker string also becomes contentText, so a null tickerId leaves contentText empty.
		if (contentText.equals("") && tickerId != null) {
			contentText = TorrilixApplication.getContext().getString(tickerId);
		}
		this.title = title;
	}

	protected StatusNotification(int notifId, int iconResId, Integer tickerId,
			Integer titleId) {
		notificationId = notifId;
		this.iconResId = iconResId;
		tickerResId = tickerId;
		if (contentText.equals("") && tickerId != null) {
			contentText = TorrilixApplication.getContext().getString(tickerId);
		}
		// title still holds its "" default at this point, so a non-null titleId always resolves to
		// the resource string.
		if (title.equals("") && titleId != null) {
			title = TorrilixApplication.getContext().getString(titleId);
		}
	}

	private static NotificationManager getNotificationManager() {
		return (NotificationManager) TorrilixApplication.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Replaces flags with FLAG_AUTO_CANCEL, which show() ORs into the notification so it is
	 * removed when tapped.
	 */
	protected final void setAutoCancel(int autoCancel) {
		this.flags = Notification.FLAG_AUTO_CANCEL;
	}

	protected final void setLightsEnabled(int enabled) {
		defaults = Notification.DEFAULT_LIGHTS;
	}

	protected final void setIntent(Class<?> clazz, String eventType,
			int intentFlags) {
		intent = new Intent(TorrilixApplication.getContext(), clazz);
		if (eventType != null) {
			intent.putExtra(eventType, true);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT means a pending intent for the same activity
		// class is reused with its extras replaced, so the most recent eventType extra is the one
		// a tap delivers.
		pendingIntent = PendingIntent.getActivity(
				TorrilixApplication.getContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public final void show() {
		Notification notification = new Notification(iconResId, // Resource ID for
																// the icon shown
																// in the status
																// bar
				tickerResId == null ? null : TorrilixApplication.getContext().getString(tickerResId), // The
																		// text
																		// that
																		// flows
																		// by in
																		// the
																		// status
																		// bar
				System.currentTimeMillis()); // The Time

		notification.flags |= flags;
		notification.defaults |= defaults;

		// contentText fills the headline slot and title the line below it.
		notification.setLatestEventInfo(TorrilixApplication.getContext(),
				contentText, // The title of the pull down notification
				title, // The text of the pull down notification
				pendingIntent); // The intent to fire when the notification is
								// selected

		StatusNotification.getNotificationManager().notify(
				notificationId.intValue(), notification);
	}

	public final void cancel() {
		StatusNotification.getNotificationManager().cancel(
				notificationId.intValue());
	}
}
