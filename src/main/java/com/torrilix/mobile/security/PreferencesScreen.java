/*
 * Preference screen that merges three preference XML resources into one list, asks TorrilixService
 * to apply settings on every pause, and uses the shared main menu helpers for its options menu.
 */
package com.torrilix.mobile.security;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import unnamed.MenuIconHelper;
import unnamed.MenuHelper;

//--------------------------------------------------------------------------------
//!  Implements the preferences activity
//--------------------------------------------------------------------------------
public final class PreferencesScreen extends PreferenceActivity
{
    //@formatter:on
    @SuppressWarnings("deprecation")
    @Override public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Preferences appear in the order added: R.xml.preferences, then R.xml.avdb_preferences,
        // then R.xml.sigqa_preferences.
        addPreferencesFromResource(R.xml.preferences);
        addPreferencesFromResource(R.xml.avdb_preferences);
        addPreferencesFromResource(R.xml.sigqa_preferences);
        // A custom PreferenceActivity layout must contain a ListView with the id android.R.id.list
        // for the preferences to appear in it.
        setContentView(R.layout.preferences_screen);
    }

    @Override protected final void onPause()
    {
        // Runs on each pause, before super.onPause, so changes made on this screen reach the
        // service as it is left.
        final Intent applySettings = new Intent(this, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS);
        startService(applySettings);
        
        super.onPause();
    }
    
    @Override public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInf = getMenuInflater();
        menuInf.inflate(R.menu.main_menu, menu);
        MenuIconHelper.cropMenuAboutIcon(menu, R.id.menu_about);
        
        return true;
    }

    @Override public final boolean onPrepareOptionsMenu(Menu menu)
    {
        // Menu items are adjusted per activity class, with this screen's class passed in.
        MenuHelper.updateMenuItems(menu, this.getClass());
        
        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem item)
    {
        MenuHelper.handleMenuItemClick(item, this);
        
        return true;
    }
}
