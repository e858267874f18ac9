package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Shows the latest scan progress that MainScreen stored in scanProgressBarStatus.
 */
public final class ScanProgressRunnable implements Runnable {
    private MainScreen scr;

    public ScanProgressRunnable(MainScreen mainScreen) {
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
