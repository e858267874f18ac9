package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Lets updateMenuItemsInfo be posted to a handler.
 */
public final class MainMenuUpdateRunnable implements Runnable {
    private MainScreen scr;

    public MainMenuUpdateRunnable(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.updateMenuItemsInfo();
    }
}
