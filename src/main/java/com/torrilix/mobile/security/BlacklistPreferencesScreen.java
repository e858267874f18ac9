/*
 * Preference screen for the blacklist, loaded from the XML that SuiteFactory supplies. onCreate
 * finds five preferences by key, hides the dependent ones according to the current checkbox
 * states, and then attaches click listeners to the two checkboxes, each constructed with this
 * screen. Public static getters expose the otherwise private preferences to outside classes, and
 * showSmsCostWarning stores a cost message and opens dialog 1.
 */
package com.torrilix.mobile.security;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.torrilix.mobile.security.suite.R;

import unnamed.BlacklistCheckListener;
import unnamed.BlacklistSubCheckListener;
import unnamed.SuiteFactory;

public final class BlacklistPreferencesScreen extends PreferenceActivityEx {

	private PreferenceCategory blacklistCategory;
	private CheckBoxPreference blacklistActiveBox;
	private Preference blacklistManagementPref;
	private CheckBoxPreference smsActionBox;
	private Preference blockSmsPref;

	/**
	 * @return the {@link #blacklistManagementPref} field.
	 */
	public static Preference getBlacklistManagementPref(final BlacklistPreferencesScreen blacklistPreferencesScreen) {
		return blacklistPreferencesScreen.blacklistManagementPref;
	}

	/**
	 * @return the {@link #blacklistCategory} field.
	 */
	public static PreferenceCategory getBlacklistCategory(final BlacklistPreferencesScreen blacklistPreferencesScreen) {
		return blacklistPreferencesScreen.blacklistCategory;
	}

	/**
	 * @return the {@link #smsActionBox} field.
	 */
	public static CheckBoxPreference getSmsActionBox(final BlacklistPreferencesScreen blacklistPreferencesScreen) {
		return blacklistPreferencesScreen.smsActionBox;
	}

	/**
	 * @return the {@link #blockSmsPref} field.
	 */
	public static Preference getBlockSmsPref(final BlacklistPreferencesScreen blacklistPreferencesScreen) {
		return blacklistPreferencesScreen.blockSmsPref;
	}

	public static void showSmsCostWarning(final BlacklistPreferencesScreen bps) {
		// show alert-dialog stating costs for sms usage
		bps.setLastErrorMessage(bps.getString(R.string.prefs_blacklist_sms_cost_warning));
		if (!bps.isFinishing()) {
			// Showing the dialog is skipped while the activity is finishing, but the message has
			// already been stored.
			bps.showDialog(1);
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preferences_screen);
		addPreferencesFromResource(SuiteFactory.getBlacklistPreferencesXml());
		// Each key must exist in the loaded XML with the matching preference type; otherwise the
		// cast fails, or a later call on a null preference throws.
		blacklistCategory = (PreferenceCategory)findPreference("blackList");
		blacklistActiveBox = (CheckBoxPreference)findPreference("blacklistActive");
		blacklistManagementPref = findPreference("blacklistManagement");
		smsActionBox = (CheckBoxPreference)findPreference("smsAction");
		blockSmsPref = findPreference("blockSMS");

		// If the blacklist is inactive, management, SMS action and SMS blocking are all hidden. If
		// it is active but SMS action is unchecked, only SMS blocking is hidden. If both are
		// checked, all of them stay.
		if (!blacklistActiveBox.isChecked()) {
			blacklistCategory.removePreference(blacklistManagementPref);
			blacklistCategory.removePreference(smsActionBox);
			blacklistCategory.removePreference(blockSmsPref);
		} else if (!smsActionBox.isChecked()) {
			blacklistCategory.removePreference(blockSmsPref);
		}

		blacklistActiveBox.setOnPreferenceClickListener(new BlacklistCheckListener(this));
		smsActionBox.setOnPreferenceClickListener(new BlacklistSubCheckListener(this));
	}
}
