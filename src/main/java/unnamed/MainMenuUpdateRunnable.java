/*
 * Runnable that refreshes the main screen's menu item information through updateMenuItemsInfo when
 * run.
 */
package unnamed;

import com.torrilix.mobile.security.MainScreen;

public final class MainMenuUpdateRunnable implements Runnable {
    private MainScreen screen;

    public MainMenuUpdateRunnable(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.updateMenuItemsInfo();
    }
}
