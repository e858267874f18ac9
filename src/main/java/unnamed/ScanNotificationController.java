/*
 * Shows an ongoing status-bar notification with a progress bar while a scan runs, updates the bar
 * as progress arrives and removes the notification when the scan ends. The three methods share the
 * notification object and two fields: lastNotifyTime limits how often the notification is rebuilt,
 * and lastTenths limits how often progress is posted again. Calls are expected in the order show,
 * then any number of updates, then cancel.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

import java.util.Calendar;

public final class ScanNotificationController extends Notifier {

    /** Tells when the last notification has been fired. */
    private long lastNotifyTime = 0;

    /** The last progress step, in tenths, that was set. */
    private int lastTenths = 0;

    @Override
    public final void showScanNotification() {
        long now = Calendar.getInstance().getTimeInMillis();

        // Rebuilds at most once per 10000 ms: a call 4000 ms after the last rebuild is ignored and
        // the existing notification stays. Because lastNotifyTime starts at 0, the first call
        // passes.
        if (now - lastNotifyTime >= 10000) {
            lastNotifyTime = Calendar.getInstance().getTimeInMillis();

            final Context context = TorrilixApplication.getContext();
            // A fresh notification starts at zero progress, so the next update whose step differs
            // from 0 is posted.
            lastTenths = 0;
            notification =  new Notification(R.drawable.notify_scan,
                                             context.getString(R.string.notification_scan_ticker),
                                             System.currentTimeMillis());
            // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the scan
            // runs.
            notification.flags = (notification.flags | Notification.FLAG_ONGOING_EVENT);
            notification.contentView = new RemoteViews(context.getPackageName(),
                                                       R.layout.scan_progress_notification);
            notification.contentView.setImageViewResource(R.id.status_icon, R.drawable.notify_scan);
            notification.contentView.setTextViewText(R.id.status_text,
                                                     context.getString(R.string.notification_scan_message));
            notification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);

            // Tapping the notification opens MainScreen.
            notification.contentIntent = PendingIntent.getActivity(context,
                                                                   0,
                                                                   new Intent(context,
                                                                              MainScreen.class),
                                                                   PendingIntent.FLAG_UPDATE_CURRENT);
            getNotificationManager().notify(R.id.scan_notification, notification);
        }
    }

    @Override
    public final void updateScanProgress(ScanSummary summary) {
        final int count = summary.getCount();
        final int total = summary.getTotal();
        // Float division means a zero count does not throw: the cast then gives Integer.MAX_VALUE,
        // or 0 when total is also 0.
        int tenths = (int) (10.0F * total / count);

        // The notification is posted again only when this step changes; before
        // showScanNotification or after a cancel, only lastTenths moves.
        if (tenths != lastTenths) {
            lastTenths = tenths;

            if (notification != null) {
                notification.contentView.setProgressBar(R.id.status_progress, count, total, false);
                getNotificationManager().notify(R.id.scan_notification, notification);
            }
        }
    }

    @Override
    public final void cancelScanNotification() {
        // After cancelling, updateScanProgress does nothing until showScanNotification builds a new
        // notification; the next scan start builds one at once, since the throttle is reset.
        if (notification != null) {
            getNotificationManager().cancel(R.id.scan_notification);
            notification = null;
            lastNotifyTime = 0;
        }
    }
}
