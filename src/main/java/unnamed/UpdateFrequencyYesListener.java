/*
 * On Yes in the update frequency dialog, stores a daily automatic update interval, asks the
 * service to apply the settings and refreshes the main screen's info lines.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;

/**
 * Sets the automatic update to daily and has the service apply it.
 */
public final class UpdateFrequencyYesListener implements DialogInterface.OnClickListener {
    private MainScreen screen;

    public UpdateFrequencyYesListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        PreferencesManager.getInstance().setAutoUpdateInterval(UpdateInterval.getDaily());
        // The interval is stored first, because the service reads it only later, when it handles
        // this intent.
        this.screen.startService(new Intent(this.screen, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS));
        this.screen.updateMenuItemsInfo();
    }
}
