package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Refreshes the info lines and the status bar after the license changed: both depend on it.
 */
public final class LicenseChangedRunnable implements Runnable {
    private MainScreen scr;

    public LicenseChangedRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.updateMenuItemsInfo();
    }
}
