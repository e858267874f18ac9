package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Refreshes the info lines after a rescan of the infected files. The scan UI is closed too, since
 * MainScreen opens it when created while the rescan runs.
 */
public final class InfectedRescanCompletedRunnable implements Runnable {
    private MainScreen scr;

    public InfectedRescanCompletedRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.closeScanUI();
        this.scr.updateMenuItemsInfo();
    }
}
