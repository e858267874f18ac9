package com.torrilix.mobile.security;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import unnamed.LicenseDialogHandler;
import unnamed.LicenseScreenUpdateClickListener;
import unnamed.SuiteFactory;

/**
 * The Class LicenseScreen. Shows the license text and, while the setup is not completed, an
 * accept button.
 */
public class LicenseScreen extends SetupActivity {
    
    /** The Constant LOG_TAG. */
    private static final String LOG_TAG = LicenseScreen.class.getSimpleName();
    
    /** The Constant DIALOG_LOAD_FAILED. */
    private static final int DIALOG_LOAD_FAILED = 100;
    
    /** The license loaded. */
    private boolean licenseLoaded = false;
    
    /** The Constant SAVED_STATE_KEY_LICENSE_TEXT. */
    private static final String SAVED_STATE_KEY_LICENSE_TEXT = "licenseText";

    /** The dialog implementation. */
    private LicenseDialogHandler implementation = null;

    @Override
    protected boolean isMenuEnabled() {
        return PreferencesManager.getInstance().isSetupCompleted();
    }

    /**
     * Starts a database update if none has been done yet.
     */
    public final void doUpdateIfNeeded() {
        // if no valid vdb date exists
        if (PreferencesManager.getInstance().getVDBLastUpdate() == null) {
            // get vdb
            Intent intent = new Intent(this, TorrilixService.class);
            // An update runs only when no database update date has been stored yet.
            intent.setAction(TorrilixService.ACTION_UPDATE);
            startService(intent);
        }
    }

    /**
     * Shows the loaded license text, or an error dialog if loading failed.
     *
     * @param licenseText
     *            the license text
     */
    public void onLoadComplete(final String licenseText) {
        // A null text means loading failed. The accept button is enabled only after a successful
        // load.
        if (licenseText != null) {
            setEnableAcceptButton(true);
            final TextView textArea = (TextView)findViewById(R.id.textViewLicense);
            textArea.setText(licenseText);
            // This flag decides whether the text is saved on configuration change.
            licenseLoaded = true;
        } else {
            safeShowDialog(DIALOG_LOAD_FAILED);
        }
    }

    @Override
    protected final void doOnSaveInstanceState(final Bundle savedInstanceState) {
        // save license text across orientation change
        if (licenseLoaded) {
            // If no text has loaded yet, nothing is saved and the text is fetched again on
            // recreate.
            final TextView textArea = (TextView)findViewById(R.id.textViewLicense);
            savedInstanceState.putString(SAVED_STATE_KEY_LICENSE_TEXT, textArea.getText()
                    .toString());
        }

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog result = super.onCreateDialog(id);
        switch (id) {
            case DIALOG_LOAD_FAILED:
                // Relies on implementation being set by doOnCreate or getLayout before any dialog
                // is created.
                result = implementation.createDialog();
                break;
            default:
                // use default
                break;
        }
        return result;
    }

    @Override
    protected final void doOnCreate(final Bundle savedInstanceState) {
        // lazy initialization
        if (implementation == null) {
            // getLayout creates the presenter the same way. Whichever runs first initializes it,
            // and the null check prevents a second instance.
            implementation = SuiteFactory.getInstance()
                    .createLicenseScreenPresenter(this);
        }

        // display accept button if first run
        final LinearLayout container = (LinearLayout)findViewById(R.id.acceptButtonContainer);
        assert container != null;
        if (!PreferencesManager.getInstance().isSetupCompleted()){
            // if setup is NOT completed, display accept button (if this is first run)
            container.setVisibility(View.VISIBLE);
            final Button btnUpdate = (Button)findViewById(R.id.acceptButton);
            assert btnUpdate != null;
            btnUpdate.setOnClickListener(new LicenseScreenUpdateClickListener(this));
        } else {
            container.setVisibility(View.GONE);
        }
        // restore the license text, e.g. after rotating the screen
        if (savedInstanceState != null
                && savedInstanceState.containsKey(SAVED_STATE_KEY_LICENSE_TEXT)) {
            Log.d(LOG_TAG, "Restoring previously fetched license text");
            onLoadComplete(savedInstanceState.getString(SAVED_STATE_KEY_LICENSE_TEXT));
        } else {
            // no saved state found: perform full action.
            Log.d(LOG_TAG, "No license text has been fetched yet, fetching it now");
            implementation.performAction();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
        final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // nothing to do here
    }

    @Override
    protected int getLayout() {
        if (implementation == null) {
            implementation = SuiteFactory.getInstance()
                    .createLicenseScreenPresenter(this);
        }
        // The layout resource is whatever the presenter reports as its dialog id.
        return implementation.getDialogId();
    }

    @Override
    protected String getLogTag() {
        return LicenseScreen.class.getSimpleName();
    }

    /**
     * Enables or disables the affirmative button.
     *
     * @param enabled
     *            true if button should be enabled
     */
    private void setEnableAcceptButton(final boolean enabled) {
        final Button btn = (Button)findViewById(R.id.acceptButton);
        // Assumes acceptButton exists in the presenter's layout, even when its container is hidden
        // after setup.
        btn.setEnabled(enabled);
    }
}
