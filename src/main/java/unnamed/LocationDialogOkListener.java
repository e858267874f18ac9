package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;

/**
 * Opens the location settings, so location can be switched on for remote tracking.
 */
public final class LocationDialogOkListener implements DialogInterface.OnClickListener {
    private RemoteControlPreferencesScreen screen;

    public LocationDialogOkListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Returning from the settings does not ask for the password again.
        RemoteControlPreferencesScreen.markPasswordEntered(this.screen, true);
        this.screen.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
