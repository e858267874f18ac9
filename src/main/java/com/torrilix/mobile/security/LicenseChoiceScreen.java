package com.torrilix.mobile.security;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import java.util.ArrayList;

import unnamed.AcquisitionErrorHandler;
import unnamed.DeleteServiceRequest;
import unnamed.LicenseChoiceDismissListener;
import unnamed.LicenseChoiceFinishClickListener;
import unnamed.LicenseChoiceFinishRunnable;
import unnamed.LicenseChoiceResultHandler;
import unnamed.LicenseOffer;
import unnamed.RestorerAndOffers;
import unnamed.RestorerFetchThread;
import unnamed.ScanMethod;
import unnamed.SuiteFactory;

/**
 * The Class LicenseChoiceScreen. Loads the available license offers in the background and shows
 * them as a selection of radio buttons.
 */
public class LicenseChoiceScreen extends SetupActivity {
    
    /** The Constant DIALOG_LICENSE_CHOICE_SCREEN. */
    private static final int DIALOG_LICENSE_CHOICE_SCREEN = 2;
    
    /** The handler ui callbacks. */
    public final Handler handlerUiCallbacks = new Handler();
    
    /** The callback runnable update results. */
    public final Runnable updateResults = new LicenseChoiceResultHandler(this);
    
    /** The callback runnable if an error has occurred. */
    public final Runnable showAcquisitionErrorMessages = new AcquisitionErrorHandler(this);
    
    /** The callback runnable if the acquisition was successful. */
    public final Runnable acquisitionSuccessful = new LicenseChoiceFinishRunnable(this);
    
    /** This variable holds the available licenses to choose from. */
    public RestorerAndOffers licenseRestorerAndOffers;
    
    /** The progress dialog. */
    public ProgressDialog progressDialog;
    
    /**
     * Gets the radio group.
     *
     * @return the radio group
     */
    public final RadioGroup getRadioGroup() {
        final RadioGroup result = (RadioGroup)findViewById(R.id.offerRadioGroup);
        assert result != null;
        return result;
    }

    @Override
    protected void doOnDestroy() {
        // close any open progress dialog
        if (progressDialog != null) {
            // Dismissed here so the progress dialog does not outlive the activity if the offers
            // never finish loading.
            progressDialog.dismiss();
        }
        // remove all message box callbacks
        handlerUiCallbacks.removeCallbacks(updateResults);
        // Pending callbacks are removed so they cannot run against a destroyed screen. This only
        // works because the posted runnables are these same final instances.
        handlerUiCallbacks.removeCallbacks(showAcquisitionErrorMessages);
        handlerUiCallbacks.removeCallbacks(acquisitionSuccessful);
    }

    @Override
    protected boolean isMenuEnabled() {
        // The menu is available only once setup is complete.
        return PreferencesManager.getInstance().isSetupCompleted();
    }

    /**
     * Finish screen. Continues the setup if it is not completed yet, otherwise starts a quick
     * scan and closes this screen.
     */
    public final void finishScreen() {
        // During setup the setup flow continues. Afterwards a quick scan is
        // started and this screen closes.
        if (!PreferencesManager.getInstance().isSetupCompleted()) {
            SuiteFactory.getInstance().createSetupFlow().advance(this);
        } else {
            startQuickScan();
            finish();
        }
    }
    
    /**
     * Starts a quick scan through the service.
     */
    private void startQuickScan() {
        Intent intent = new Intent(getApplicationContext(), TorrilixService.class);
        intent.setAction(TorrilixService.ACTION_SCAN);
        // The scan method travels as an enum ordinal, so reordering ScanMethod changes which
        // method the service runs.
        intent.putExtra(TorrilixService.EXTRA_SCAN_METHOD, ScanMethod.QUICK.ordinal());
        startService(intent);
    }
    
    /**
     * Delete the stored licenses, for testing.
     */
    private void deleteLicenseForTesting() {
        new DeleteServiceRequest("MSAVPC").execute();
        new DeleteServiceRequest("MSAVSMP").execute();
        new DeleteServiceRequest("MSAVSMB").execute();
        new DeleteServiceRequest("MSAVPD").execute();
        new DeleteServiceRequest("MSAVPDEMO").execute();
        new DeleteServiceRequest("MSAVSM").execute();
        new DeleteServiceRequest("MSAVSMB").execute();
    }

    /**
     * "Display" all available licenses by generating radio buttons according to the available
     * licenses.
     */
    public void addOfferRadioButtons() {
        Log.d(getLogTag(), "Entering addOfferRadioButtons");
        // Requires licenseRestorerAndOffers to be loaded first. Each call appends buttons without
        // removing earlier ones.
        for (LicenseOffer offer : (ArrayList<LicenseOffer>) licenseRestorerAndOffers.getOffers()) {
            RadioButton button = new RadioButton(this);
            button.setText(offer.toString());
            button.setTextColor(getResources().getColor(R.color.black));
            getRadioGroup().addView(button);
        }
        // pre-select the first radiobutton
        if (getRadioGroup().getChildCount() > 0) {
            // The buttons get no explicit id, but RadioGroup assigns generated ids to added
            // children, so the first child's id can be checked. With no offers, nothing is
            // selected.
            getRadioGroup().check(getRadioGroup().getChildAt(0).getId());
        }
        getRadioGroup().invalidate();
    }

    @Override
    protected void doOnCreate(final Bundle savedInstanceState) {
        // The progress dialog is shown before the fetch thread starts, so it already exists when
        // any result comes back.
        Log.d(getLogTag(), "Starting initial progress dialog");
        // show progress dialog
        progressDialog = ProgressDialog.show(this, "",
            getString(R.string.loading_license_list));
        // load the offers in the background
        new RestorerFetchThread(this).start();

        final Button finishButton = (Button)findViewById(R.id.btnLicenseChoiceFinish);
        assert finishButton != null;
        finishButton.setOnClickListener(new LicenseChoiceFinishClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        Dialog result = null;
        if (id == DIALOG_LICENSE_CHOICE_SCREEN) {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
                    R.style.AlertDialog));

            // The dialog cannot be cancelled, so it closes only through the OK button's listener.
            builder.setMessage(getLastDialogMessage()).setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.button_ok),
                            new LicenseChoiceDismissListener(this));
            result = builder.create();
        } else {
            // Other ids fall back to the superclass's one-argument dialog creation.
            result = super.onCreateDialog(id);
        }
        return result;
    }

    @Override
    protected int getLayout() {
        return R.layout.license_choice_screen;
    }

    @Override
    public String getLogTag() {
        return LicenseChoiceScreen.class.getSimpleName();
    }
}
