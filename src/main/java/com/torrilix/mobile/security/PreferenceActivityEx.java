/*
 * Base preference activity that keeps a last error message and shows it in a non-cancelable dialog
 * with id 1, carrying the message across instance-state save and restore. The message is read when
 * the dialog is built, so setLastErrorMessage must run before dialog 1 is first created. Every
 * pause asks TorrilixService to apply settings, and the options menu is inflated and handled
 * through the shared menu helpers.
 */
package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import unnamed.PermissionDialogOkListener;
import unnamed.MenuIconHelper;
import unnamed.MenuHelper;

public abstract class PreferenceActivityEx extends PreferenceActivity {
    /**
     * Starts empty so dialog 1 always has a non-null message even when no error was set.
     */
    private String lastErrorMessage = "";
    
    @Override protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onRestoreInstanceState.
        outState.putString("lastErrorMessage", lastErrorMessage);
    }

    /**
     * Runs before the managed dialogs are recreated, so a recreated dialog 1 shows the message
     * again.
     */
    @Override protected void onRestoreInstanceState(Bundle state)
    {
        super.onRestoreInstanceState(state);
        // A missing key falls back to the empty string.
        lastErrorMessage = state.getString("lastErrorMessage", "");
    }
    
    @Override protected Dialog onCreateDialog(int dialogId)
    {
        Dialog dialog = null;
        
        switch(dialogId)
        {
            // Only id 1 is built here; every other id returns null.
            case 1:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialog));
                
                builder.setMessage(getLastErrorMessage())
                       .setCancelable(false)
                       .setPositiveButton(this.getResources().getString(R.string.button_ok), new PermissionDialogOkListener(this));
                
                dialog = builder.create();
                break;
            }
        }
        
        return dialog;
    }
 
    /**
     * Both accessors lock this activity, so a message set from another thread is seen when the
     * dialog is built.
     */
    protected final synchronized void setLastErrorMessage(String errorMessage)
    {
        lastErrorMessage = errorMessage;
    }
    
    private synchronized String getLastErrorMessage()
    {
        return lastErrorMessage;
    }
    
    @Override protected void onPause() 
    {
        // Sent before super.onPause on every pause, so the service re-applies settings each time
        // this screen loses the foreground.
        final Intent applySettings = new Intent(this, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS);
        startService(applySettings);
        
        super.onPause();
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater menuInf = getMenuInflater();
        menuInf.inflate(R.menu.main_menu, menu);
        MenuIconHelper.cropMenuAboutIcon(menu, R.id.menu_about);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        MenuHelper.updateMenuItems(menu, this.getClass());
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        MenuHelper.handleMenuItemClick(item, this);
        return true;
    }

}
