/*
 * Click listener for the SMS action check box: checking it shows the block-SMS preference and the
 * screen's SMS cost warning, unchecking hides that preference.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.torrilix.mobile.security.BlacklistPreferencesScreen;

public final class BlacklistSubCheckListener implements Preference.OnPreferenceClickListener {
    private BlacklistPreferencesScreen screen;

    public BlacklistSubCheckListener(BlacklistPreferencesScreen blacklistPreferencesScreen) {
        this.screen = blacklistPreferencesScreen;
    }

    @Override // android.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        // The cast requires a check box, and isChecked reflects the state after the click.
        if (((CheckBoxPreference) preference).isChecked()) {
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .addPreference(BlacklistPreferencesScreen.getBlockSmsPref(this.screen));
            BlacklistPreferencesScreen.showSmsCostWarning(this.screen);
        } else {
            BlacklistPreferencesScreen.getBlacklistCategory(this.screen)
                    .removePreference(BlacklistPreferencesScreen.getBlockSmsPref(this.screen));
        }
        // Returning true marks the click as handled.
        return true;
    }
}
