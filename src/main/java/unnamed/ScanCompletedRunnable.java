package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Hides the scan UI when a scan, or a rescan of the infected files, ends and refreshes the info
 * lines with its result. MainScreen opens the scan UI when created while a rescan runs.
 */
public final class ScanCompletedRunnable implements Runnable {
    private MainScreen screen;

    public ScanCompletedRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.closeScanUI();
        this.screen.updateMenuItemsInfo();
    }
}
