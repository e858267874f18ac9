package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Shows the scan UI for a scan that was already running when MainScreen was created.
 */
public final class ScanInProgressRunnable implements Runnable {
    private MainScreen screen;

    public ScanInProgressRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.openScanUI();
        // Shows the last progress any bar was given.
        this.screen.scanProgressBar.refresh();
    }
}
