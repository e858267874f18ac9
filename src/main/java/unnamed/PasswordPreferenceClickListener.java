package unnamed;

import android.content.Intent;
import android.preference.Preference;

import com.torrilix.mobile.security.ChangePasswordScreen;
import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Opens the change password screen. Its result, with request code R.id.enter_password, keeps the
 * settings screen from asking for the password again on return.
 */
public final class PasswordPreferenceClickListener implements Preference.OnPreferenceClickListener {
    private RemoteControlPreferencesScreen screen;

    public PasswordPreferenceClickListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        this.screen.startActivityForResult(new Intent(this.screen, ChangePasswordScreen.class), R.id.enter_password);
        return true;
    }
}
