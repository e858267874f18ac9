/*
 * Because Android runs a preference's own click handling before its click listener, the checkbox
 * read here already shows the state the tap produced.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;

/**
 * When remote tracking is switched on while location is off, dialog 101 offers the location
 * settings.
 */
public final class RemoteTrackClickListener implements Preference.OnPreferenceClickListener {
    private RemoteControlPreferencesScreen screen;

    public RemoteTrackClickListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        if (((CheckBoxPreference) preference).isChecked() && !this.screen.isLocationEnabled()) {
            this.screen.showDialog(101);
        }
        // The checkbox keeps that new state even if the dialog is dismissed: this listener only
        // offers the location settings and never unchecks the box.
        return true;
    }
}
