/*
 * Shows the remote-control settings screen and guards it with a password dialog. onCreate loads
 * the preference XML chosen by SuiteFactory, restores the doNotAskForPassword flag and wires click
 * and change listeners to the password, tracking, wipe, lock, alarm and email preferences. Each
 * onResume first turns lock and alarm off when RemoteUnlockScreen is not the preferred home
 * activity, and turns wipe off when device admin is inactive. It then shows password dialog 100
 * unless the flag is set, in which case it only clears the flag. markPasswordEntered or a result
 * for the enter_password request sets the flag, so the next resume does not prompt.
 */
package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import unnamed.DeviceAdminManager;
import unnamed.LocationDialogOkListener;
import unnamed.LockDialogOkListener;
import unnamed.RemoteControlPasswordDialog;
import unnamed.PasswordPreferenceClickListener;
import unnamed.PreferenceChangeListener;
import unnamed.RemoteEmailChangeListener;
import unnamed.RemoteLockClickListener;
import unnamed.RemoteTrackClickListener;
import unnamed.RemoteWipeClickListener;
import unnamed.SuiteFactory;

public class RemoteControlPreferencesScreen extends PreferenceActivity {

    /**
     * Skips the password prompt for exactly one onResume, which resets it to false after reading
     * it; it survives recreation through the saved instance state.
     */
    private boolean doNotAskForPassword = false;

    /**
     * Static entry point for listener classes outside this activity to mark the password as
     * entered; it always stores true and always returns true.
     */
    public static boolean markPasswordEntered(final RemoteControlPreferencesScreen screen, final boolean value) {
        screen.doNotAskForPassword = true;
        return true;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that recreating the activity right after the password was entered does not
        // prompt again in the following onResume.
        outState.putBoolean("doNotAskForPassword", doNotAskForPassword);
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreferencesManager.getInstance().registerOnSharedPreferenceChangeListener(preferenceChangeListener);

        // The key is checked first so a bundle without it leaves the flag at its default of false.
        if (savedInstanceState != null && savedInstanceState.containsKey("doNotAskForPassword")) {
            doNotAskForPassword = savedInstanceState.getBoolean("doNotAskForPassword");
        }

        final Integer preferencesXml = SuiteFactory.getRemotePreferencesXml();
        assert preferencesXml != null;
        addPreferencesFromResource(preferencesXml);
        setContentView(R.layout.preferences_screen);

        // Each of these lookups must find its key in the loaded XML, because the result is used
        // without a null check; only remoteEmail below is allowed to be absent.
        findPreference("passwordPref")
        .setOnPreferenceClickListener(new PasswordPreferenceClickListener(this));
        findPreference("remoteTrackEnabled")
        .setOnPreferenceClickListener(new RemoteTrackClickListener(this));
        findPreference(PreferencesManager.getInstance().getRemoteWipeKey())
        .setOnPreferenceClickListener(new RemoteWipeClickListener(this));
        findPreference(PreferencesManager.getInstance().getRemoteLockKey())
        .setOnPreferenceClickListener(new RemoteLockClickListener(this));
        findPreference(PreferencesManager.getInstance().getRemoteAlarmKey())
        .setOnPreferenceClickListener(new RemoteLockClickListener(this));

        final Preference preference = findPreference("remoteEmail");
        if (preference != null) {
            preference.setOnPreferenceChangeListener(new RemoteEmailChangeListener(this));
        }
    }

    @Override
    protected void onDestroy() {
        // The listener was built with this activity, so it is removed from the shared
        // PreferencesManager before the activity goes away.
        PreferencesManager.getInstance().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
        // A result for the enter_password request marks the password as given whatever the result
        // code, so the onResume that follows does not prompt.
        case R.id.enter_password:
            doNotAskForPassword = true;
            break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when both the GPS and the network provider are enabled; a missing
     * LocationManager gives false.
     */
    public final boolean isLocationEnabled() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Remote lock and alarm depend on RemoteUnlockScreen being the preferred home activity; if
        // it is not, both are switched off in the preferences and their checkboxes unchecked so
        // the screen matches the stored state.
        if (!RemoteUnlockScreen.isRemoteUnlockDefaultHome()) {
            PreferencesManager.getInstance().disableRemoteLocking();
            PreferencesManager.getInstance().disableRemoteAlarm();
            ((CheckBoxPreference) findPreference(PreferencesManager.getInstance().getRemoteLockKey())).setChecked(false);
            ((CheckBoxPreference) findPreference(PreferencesManager.getInstance().getRemoteAlarmKey())).setChecked(false);
        }

        // Remote wipe needs an active device admin, so it is switched off in the same way when
        // admin is not active.
        if (!DeviceAdminManager.getInstance().isAdminActive()) {
            PreferencesManager.getInstance().disableRemoteWipe();
            ((CheckBoxPreference) findPreference(PreferencesManager.getInstance().getRemoteWipeKey())).setChecked(false);
        }

        // The password dialog appears on every resume except the one right after the password was
        // entered; isFinishing keeps it from being shown on an activity that is closing.
        if (!doNotAskForPassword) {
            if (!isFinishing()) {
                showDialog(100);
            }
        } else {
            doNotAskForPassword = false;
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        AlertDialog alertDialog;
        // Ids used: 100 password dialog, 101 location notice, 102 lock notice, 103 invalid email
        // notice; any other id returns null.
        switch (id) {
        case 100:
            dialog = new RemoteControlPasswordDialog(this);
            break;
        case 101:
            alertDialog = new AlertDialog.Builder(this).create();
            dialog = alertDialog;
            alertDialog.setTitle(getString(R.string.prefs_remote_location_box_title));
            alertDialog.setMessage(getString(R.string.prefs_remote_location_box_message));
            alertDialog.setButton(getString(R.string.button_ok), new LocationDialogOkListener(this));
            break;
        case 102:
            // Dialog 102 is only built while RemoteUnlockScreen is not the preferred home;
            // otherwise null is returned.
            if (!RemoteUnlockScreen.isRemoteUnlockDefaultHome()) {
                alertDialog = new AlertDialog.Builder(this).create();
                dialog = alertDialog;
                alertDialog.setTitle(getString(R.string.prefs_remote_lock_box_title));
                alertDialog.setMessage(getString(R.string.prefs_remote_lock_box_message));
                alertDialog.setButton(getString(R.string.button_ok), new LockDialogOkListener(this));
            }
            break;
        case 103:
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The OK button has no listener, so it only dismisses the dialog, and
            // setCancelable(false) makes that button the only way out.
            builder.setMessage(R.string.email_not_valid)
            .setCancelable(false)
            .setPositiveButton(
                    getString(R.string.button_ok),
                    null);
            dialog = builder.create();
            break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        switch (id) {
        // Dialog 100 is kept by the activity after its first showDialog, so its title is set and
        // the password field emptied each time it is shown again.
        case 100:
            dialog.setTitle(getString(R.string.title_enter_password));
            final EditText password = (EditText) dialog.findViewById(R.id.editTextPassword);
            if (password != null) {
                password.setText(""); //$NON-NLS-1$
            }
            break;
        }
    }

}
