package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Hides the scan UI when a scan ends and refreshes the info lines with its result.
 */
public final class ScanCompletedRunnable implements Runnable {
    private MainScreen scr;

    public ScanCompletedRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.closeScanUI();
        this.scr.updateMenuItemsInfo();
    }
}
