/*
 * Posts a fixed scan notification under the scan_notification id and removes it again; progress
 * updates change nothing.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Status bar notification for scans.
 */
public final class ScanNotification extends Notifier {

    /**
     * Replaces an existing scan notification with a new one.
     */
    @Override
    public final void showScanNotification() {
        Context context = TorrilixApplication.getContext();

        // Cancelling first replaces any earlier scan notification under the same id, so at most
        // one is shown.
        getNotificationManager().cancel(R.id.scan_notification);

        // The ticker and the expanded title both come from notification_scan_ticker.
        Notification notification = new Notification(R.drawable.notify_scan, TorrilixApplication
                .getContext().getString(R.string.notification_scan_ticker), System
                .currentTimeMillis());

        CharSequence title = context.getString(R.string.notification_scan_ticker);
        CharSequence message = context.getString(R.string.notification_scan_message);

        // Tapping the notification opens MainScreen. With request code 0 and FLAG_UPDATE_CURRENT,
        // the same pending intent is reused and its extras are replaced.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context,
                MainScreen.class), PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context.getApplicationContext(), title, message,
                contentIntent);

        // Posted under the same id that cancelScanNotification removes.
        getNotificationManager().notify(R.id.scan_notification, notification);
    }

    @Override
    public final void updateScanProgress(ScanSummary summary) {}

    @Override
    public final void cancelScanNotification() {
        // Only removes the notification; updateScanProgress changes nothing.
        getNotificationManager().cancel(R.id.scan_notification);
    }
}
