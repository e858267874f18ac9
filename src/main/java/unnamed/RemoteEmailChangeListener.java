package unnamed;

import android.preference.EditTextPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.common.PreferencesManager;

/**
 * Stores a changed remote e-mail address, trimmed, through PreferencesManager, so it is
 * synchronized. An invalid address is refused with dialog 103.
 */
public final class RemoteEmailChangeListener implements Preference.OnPreferenceChangeListener {
    private RemoteControlPreferencesScreen screen;

    public RemoteEmailChangeListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceChangeListener
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String email = String.valueOf(newValue).trim();
        if (!EmailScreen.isValidEmail(email)) {
            this.screen.showDialog(103);
            return false;
        }
        PreferencesManager.getInstance().setRemoteEmail(email);
        // false keeps the preference from storing the untrimmed text; setText shows the stored one.
        ((EditTextPreference) preference).setText(email);
        return false;
    }
}
