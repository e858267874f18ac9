package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Refreshes the info lines and the status bar after an infection was removed.
 */
public final class VirusRemovedRunnable implements Runnable {
    private MainScreen scr;

    public VirusRemovedRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.updateMenuItemsInfo();
    }
}
