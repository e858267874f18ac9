package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Hides the scan UI after a scan error and shows the error, which onScanError stored as the last
 * dialog message, in dialog 1.
 */
public final class ScanErrorRunnable implements Runnable {
    private MainScreen screen;

    public ScanErrorRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.closeScanUI();
        this.screen.safeShowDialog(1);
        this.screen.updateMenuItemsInfo();
    }
}
