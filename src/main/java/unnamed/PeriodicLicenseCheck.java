/*
 * Posts PeriodicCheckRunnable on a Handler so license rechecks start every interval milliseconds,
 * and the running flag stops a second start call from posting a duplicate chain.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

public final class PeriodicLicenseCheck {

    private static int instanceCount = 0;
    private boolean running = false;
    int interval;

    /**
     * Handler() binds to the looper of the thread that constructs this object, so the runnable
     * runs on that thread.
     */
    final Handler handler = new Handler();
    private final Runnable periodicTask;

    {
        this.periodicTask = new PeriodicCheckRunnable(this);
    }

    public final void startPeriodicCheck(final int interval) {
        // Stored before the running check, so a call while running changes the delay the runnable
        // uses when it reposts itself.
        this.interval = interval;
        if (!this.running) {
            Log.d(PeriodicLicenseCheck.class.getSimpleName(), "Starting periodic task '"
                    + PeriodicLicenseCheck.class.getSimpleName() + "' (Interval: " + Integer.valueOf(this.interval).toString() + ")");
            this.handler.postDelayed(this.periodicTask, this.interval);
            this.running = true;
            ++instanceCount;
        } else {
            Log.d(PeriodicLicenseCheck.class.getSimpleName(), "Periodic task '" + PeriodicLicenseCheck.class.getSimpleName()
                    + "' already running");
        }
    }
}
