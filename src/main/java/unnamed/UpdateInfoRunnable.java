package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Refreshes the info lines and the status bar when MainScreen resumes.
 */
public final class UpdateInfoRunnable implements Runnable {
    private MainScreen scr;

    public UpdateInfoRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.updateMenuItemsInfo();
    }
}
