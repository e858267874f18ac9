package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;

/**
 * When remote wipe is switched on without device admin, asks the user to grant it. The screen
 * switches wipe off again on resume if admin is still inactive.
 */
public final class RemoteWipeClickListener implements Preference.OnPreferenceClickListener {
    private RemoteControlPreferencesScreen screen;

    public RemoteWipeClickListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        if (((CheckBoxPreference) preference).isChecked() && !DeviceAdminManager.getInstance().isAdminActive()) {
            // Returning from the admin request does not ask for the password again.
            RemoteControlPreferencesScreen.markPasswordEntered(this.screen, true);
            DeviceAdminManager.requestDeviceAdmin(this.screen);
        }
        return true;
    }
}
