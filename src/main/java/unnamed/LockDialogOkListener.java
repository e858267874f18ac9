package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.common.PreferencesManager;

/**
 * Opens the home chooser, so this app can be made the default home that remote lock and alarm
 * need.
 */
public final class LockDialogOkListener implements DialogInterface.OnClickListener {
    private RemoteControlPreferencesScreen screen;

    public LockDialogOkListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Returning from the chooser does not ask for the password again.
        RemoteControlPreferencesScreen.markPasswordEntered(this.screen, true);
        PreferencesManager.getInstance().setUserHasBeenAskedForHome(true);
        RemoteUnlockScreen.launchHome(this.screen);
    }
}
