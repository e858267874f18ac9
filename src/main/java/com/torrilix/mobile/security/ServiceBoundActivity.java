/*
 * Subclasses supply the layout and log tag and override the doOn hooks, onTorrilixServiceBound,
 * onTorrilixServiceUnbound and dialogDoOnClick. A last dialog message and title are kept as shared
 * state: callers set them and then show dialog 1 or 2, and both texts survive recreation through
 * the saved instance state. The options menu comes from main_menu, with settings and delete shown
 * but disabled until setup is complete, and delete also disabled while there are no infections.
 */
package com.torrilix.mobile.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import unnamed.CloseDialogListener;
import unnamed.DataProvider;
import unnamed.DialogDoClickListener;
import unnamed.ExitDialogListener;
import unnamed.TorrilixServiceConnection;
import unnamed.MenuHelper;
import unnamed.MenuIconHelper;
import unnamed.ProtectionStateHolder;

/**
 * Base for screens bound to TorrilixService from onStart to onStop. The lifecycle methods are final
 * and call the doOn hooks only while ProtectionStateHolder reports protection; otherwise
 * checkOperator shows the error screen.
 */
public abstract class ServiceBoundActivity extends Activity {
    private static final String SAVED_STATE_KEY_LAST_DIALOG_MESSAGE = "lastDialogMessage";
    private static final String SAVED_STATE_KEY_LAST_DIALOG_TITLE = "lastDialogTitle";

    public TorrilixService torrilixService;

    private String lastDialogMessage = "";
    /**
     * An empty string means no title, so dialogs 1 and 2 then show only the message.
     */
    private String lastDialogTitle = "";

    /**
     * onStop unbinds only while this is true and then clears it; nothing in this class sets it to
     * true.
     */
    public boolean isServiceBound = false;
    public Handler handler = new Handler();

    /*
     * define some empty hook methods that could be overwritten in subclasses
     */
    protected void doOnCreate(final Bundle savedInstanceState) {}
    protected void doOnResume() {}
    protected void doOnPause() {}
    protected void doOnDestroy() {}

    @Override
    protected final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Dialog texts and the subclass state are saved only while protected; otherwise
        // checkOperator has already switched to the error screen and nothing extra is written.
        if (checkOperator()) {
            outState.putString(SAVED_STATE_KEY_LAST_DIALOG_MESSAGE, lastDialogMessage);
            outState.putString(SAVED_STATE_KEY_LAST_DIALOG_TITLE, lastDialogTitle);
            Log.d(getLogTag(), "Entering doOnSaveInstanceState");
            doOnSaveInstanceState(outState);
            // Checks that the hook left both dialog keys in the bundle.
            assert outState.containsKey(SAVED_STATE_KEY_LAST_DIALOG_MESSAGE) && outState.containsKey(SAVED_STATE_KEY_LAST_DIALOG_TITLE);
        }
    }

    protected void doOnSaveInstanceState(final Bundle outState) {}

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //show icon in title bar
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        // Comes after requestWindowFeature, which Android requires to be called before content is
        // set; the icon drawable can only be set afterwards.
        setContentView(getLayout());
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.torrilix_icon_48);

        Log.d(getLogTag(), "Entering doOnCreate");
        // Restored texts are set before doOnCreate, so the subclass and any restored dialog 1 or 2
        // see them; unlike the other hooks, doOnCreate runs without a checkOperator test.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_STATE_KEY_LAST_DIALOG_MESSAGE)) {
                setLastDialogMessage(savedInstanceState.getString(SAVED_STATE_KEY_LAST_DIALOG_MESSAGE));
            }
            if (savedInstanceState.containsKey(SAVED_STATE_KEY_LAST_DIALOG_TITLE)) {
                setLastDialogTitle(savedInstanceState.getString(SAVED_STATE_KEY_LAST_DIALOG_TITLE));
            }
        }

        doOnCreate(savedInstanceState);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if needed; the same connection object is unbound in
        // onStop.
        bindService(new Intent(this, TorrilixService.class), torrilixServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if (checkOperator()) {
            doOnResume();
        }
    }

    @Override
    protected final void onPause() {
        // The subclass hook runs before super.onPause, the reverse of onResume, which runs it
        // after super.onResume.
        if (checkOperator()) {
            doOnPause();
        }
        super.onPause();
    }

    @Override
    protected final void onStop() {
        // Unbinding only while bound avoids the IllegalArgumentException unbindService throws for
        // a connection that is not registered.
        if (isServiceBound) {
            unbindService(torrilixServiceConnection);
            isServiceBound = false;
        }
        super.onStop();
    }

    @Override
    protected final void onDestroy() {
        if (checkOperator()) {
            Log.d(getLogTag(), "Entering doOnDestroy");
            doOnDestroy();
        }
        super.onDestroy();
    }

    /**
     * Reads the protection state fresh on each call and, when not protected, replaces the content
     * with error_screen as a side effect, so any lifecycle step that checks it can swap the
     * layout.
     */
    private boolean checkOperator() {
        final boolean isOperatorOk = ProtectionStateHolder.getInstance().isProtected();
        if (!isOperatorOk) {
            setContentView(R.layout.error_screen);
        }
        return isOperatorOk;
    }

    public void onTorrilixServiceBound() {}

    public void onTorrilixServiceUnbound() {}

    private ServiceConnection torrilixServiceConnection = new TorrilixServiceConnection(this);

    @Override
    protected Dialog onCreateDialog(final int id) {
        AlertDialog.Builder builder;

        // Id 0 is the operator error dialog with a Quit button; 1 and 2 show the last message and
        // title with DialogDoClickListener or CloseDialogListener on OK; other ids give null. All
        // use the AlertDialog style and cannot be cancelled.
        switch (id) {

        case 0:
            builder = new AlertDialog.Builder(new ContextThemeWrapper (
                    this,
                    R.style.AlertDialog));
            builder.setMessage(getText(R.string.operator_error_message))
            .setCancelable(false)
            .setTitle(getText(R.string.operator_error_dialog_title))
            .setPositiveButton(getResources().getString(R.string.button_quit),
                    new ExitDialogListener(this));

            return builder.create();

        case 1:
            builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    this,
                    R.style.AlertDialog));
            if (!getLastDialogTitle().equals("")) {
                builder.setTitle(getLastDialogTitle());
            }
            builder.setMessage(getLastDialogMessage())
            .setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.button_ok),
                    new DialogDoClickListener(this));
            return builder.create();

        case 2:
            builder = new AlertDialog.Builder(new ContextThemeWrapper(
                    this,
                    R.style.AlertDialog));
            if (!getLastDialogTitle().equals("")) {
                builder.setTitle(getLastDialogTitle());
            }
            builder.setMessage(getLastDialogMessage())
            .setCancelable(false)
            .setPositiveButton(getResources().getString(R.string.button_ok), new CloseDialogListener(this));
            return builder.create();

        default:
            break;
        }
        return null;
    }

    /**
     * Empty by default; SetupSummary overrides it.
     */
    public void dialogDoOnClick() {}

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        // Dialogs 1 and 2 are cached after creation, so their texts are refreshed here.
        switch (id) {
        case 1:
        case 2:
            ((AlertDialog) dialog).setMessage(getLastDialogMessage());
            if (!getLastDialogTitle().equals("")) {
                dialog.setTitle(getLastDialogTitle());
            }
            break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (isMenuEnabled()) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.main_menu, menu);
            MenuIconHelper.cropMenuAboutIcon(menu, R.id.menu_about);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (isMenuEnabled()) {
            MenuHelper.updateMenuItems(menu, this.getClass());

            // Example: setup not completed disables settings and delete; setup completed with 0
            // infections disables only delete; otherwise both stay as updateMenuItems left them.
            if (!PreferencesManager.getInstance().isSetupCompleted()) {
                disableMenu(menu, R.id.menu_settings);
                disableMenu(menu, R.id.menu_delete);
            } else if (DataProvider.getInstance().getInfectionCount() == 0) {
                disableMenu(menu, R.id.menu_delete);
            }
        }
        return true;
    }

    private final void disableMenu(final Menu menu, final int itemId) {
        final MenuItem item = menu.findItem(itemId);
        if (item != null) {
            // Disabled items are forced visible, so they show greyed out instead of vanishing.
            item.setVisible(true);
            item.setEnabled(false);
        }
    }

    /**
     * Subclasses return false to drop the menu entirely: nothing is inflated, no items are updated
     * and selections are ignored.
     */
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (isMenuEnabled()) {
            MenuHelper.handleMenuItemClick(item, this);
        }
        return true;
    }

    protected abstract String getLogTag();

    protected abstract int getLayout();

    /**
     * The dialog text accessors synchronize on this activity; null is rejected only when
     * assertions are enabled.
     */
    public synchronized final void setLastDialogMessage(final String lastDialogMessage) {
        assert (lastDialogMessage != null);
        this.lastDialogMessage = lastDialogMessage;
    }

    public synchronized final String getLastDialogMessage() {
        return lastDialogMessage;
    }

    public synchronized final void setLastDialogTitle(final String lastDialogTitle) {
        assert (lastDialogTitle != null);
        this.lastDialogTitle = lastDialogTitle;
    }

    private synchronized final String getLastDialogTitle() {
        return lastDialogTitle;
    }

    /**
     * Skips showDialog while the activity is finishing, so no dialog is attached to a closing
     * window.
     */
    public void safeShowDialog(final int id) {
        if (!isFinishing()) {
            showDialog(id);
        }
    }
}
