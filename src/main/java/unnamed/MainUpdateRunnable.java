/*
 * Runnable that refreshes the main screen's menu info; in MANUAL mode it first removes dialog 9,
 * other modes leave dialogs alone.
 */
package unnamed;

import com.torrilix.mobile.security.MainScreen;

public final class MainUpdateRunnable implements Runnable {
    private UpdateMode mode;
    private MainScreen screen;

    public MainUpdateRunnable(MainScreen mainScreen, UpdateMode updateMode) {
        this.screen = mainScreen;
        this.mode = updateMode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.mode == UpdateMode.MANUAL) {
            this.screen.removeDialog(9);
        }
        this.screen.updateMenuItemsInfo();
    }
}
