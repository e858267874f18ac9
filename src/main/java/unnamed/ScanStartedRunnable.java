package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Shows the scan UI when a scan starts, with the progress bar reset to the summary that
 * onScanStarted stored.
 */
public final class ScanStartedRunnable implements Runnable {
    private MainScreen scr;

    public ScanStartedRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ScanSummary status;
        synchronized (this.scr.scanProgressMutex) {
            status = this.scr.scanProgressBarStatus;
        }
        // openScanUI does nothing when the scan UI is already shown.
        this.scr.openScanUI();
        this.scr.scanProgressBar.setStatus(status);
    }
}
