package unnamed;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Reports a failed update. Only a manual update, which shows progress dialog 9, closes it and shows
 * the error; the info lines refresh in every mode.
 */
public final class UpdateErrorRunnable implements Runnable {
    private UpdateMode mode;
    private MainScreen screen;

    public UpdateErrorRunnable(MainScreen mainScreen, UpdateMode updateMode) {
        this.screen = mainScreen;
        this.mode = updateMode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.mode == UpdateMode.MANUAL) {
            this.screen.removeDialog(9);
            // The listener gets no error text, so the usual cause is named.
            this.screen.setLastDialogMessage(this.screen.getString(R.string.update_error_no_internet_connection));
            this.screen.safeShowDialog(1);
        }
        this.screen.updateMenuItemsInfo();
    }
}
