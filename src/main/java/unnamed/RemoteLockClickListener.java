package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.RemoteUnlockScreen;

/**
 * Remote lock and remote alarm need this app as the default home. When one is switched on while
 * the app is not, dialog 102 offers to choose it.
 */
public final class RemoteLockClickListener implements Preference.OnPreferenceClickListener {
    private RemoteControlPreferencesScreen screen;

    public RemoteLockClickListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        if (((CheckBoxPreference) preference).isChecked() && !RemoteUnlockScreen.isRemoteUnlockDefaultHome()) {
            this.screen.showDialog(102);
        }
        return true;
    }
}
