package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.service.TorrilixService;

/**
 * Has the service apply the settings after every preference change made while the remote control
 * settings are open.
 */
public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private RemoteControlPreferencesScreen screen;

    public PreferenceChangeListener(RemoteControlPreferencesScreen remoteControlPreferencesScreen) {
        this.screen = remoteControlPreferencesScreen;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        this.screen.startService(new Intent(this.screen, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS));
    }
}
