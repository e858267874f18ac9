package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Shows the latest scan progress that MainScreen stored in scanProgressBarStatus.
 */
public final class ScanProgressRunnable implements Runnable {
    private MainScreen screen;

    public ScanProgressRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanSummary status;
        synchronized (this.screen.scanProgressMutex) {
            status = this.screen.scanProgressBarStatus;
        }
        // openScanUI does nothing when the scan UI is already shown.
        this.screen.openScanUI();
        this.screen.scanProgressBar.setStatus(status);
    }
}
