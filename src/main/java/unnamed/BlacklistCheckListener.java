/*
 * Click listener for the blacklist's main check box that shows or hides its dependent preferences
 * in the blacklist category. Checking it adds the management entry and the SMS action box, plus
 * the block-SMS entry only when that SMS box is already checked; unchecking removes all three.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.BlacklistPreferencesScreen;

public final class BlacklistCheckListener implements Preference.OnPreferenceClickListener {
    private BlacklistPreferencesScreen screen;

    public BlacklistCheckListener(BlacklistPreferencesScreen blacklistPreferencesScreen) {
        this.screen = blacklistPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The cast requires a check box; by the time the click listener runs, isChecked already
        // holds the toggled state.
        if (((CheckBoxPreference) preference).isChecked()) {
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .addPreference(BlacklistPreferencesScreen.getBlacklistManagementPref(this.screen));
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .addPreference(BlacklistPreferencesScreen.getSmsActionBox(this.screen));
            // Keeps block-SMS hidden unless its parent SMS box is on, the same rule
            // BlacklistSubCheckListener applies.
            if (BlacklistPreferencesScreen.getSmsActionBox(this.screen).isChecked()) {
                BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                        .addPreference(BlacklistPreferencesScreen.getBlockSmsPref(this.screen));
            }
        } else {
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .removePreference(BlacklistPreferencesScreen.getBlacklistManagementPref(this.screen));
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .removePreference(BlacklistPreferencesScreen.getSmsActionBox(this.screen));
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .removePreference(BlacklistPreferencesScreen.getBlockSmsPref(this.screen));
        }
        // Returning true marks the click as handled.
        return true;
    }
}
