package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.common.PreferencesManager;

/**
 * Closes the license screen when the dialog is confirmed.
 */
final class LicenseAgreementCloseListener implements DialogInterface.OnClickListener {

    /** The license screen that handles the dialog. */
    private LicenseAgreementScreen screen;

    /**
     * Constructs a dismissing click listener belonging to the given screen.
     * 
     * @param screen    The license screen that handles the dialog.
     */
    LicenseAgreementCloseListener(LicenseAgreementScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();

        // Before setup is complete, onBackPressed runs first; the screen is finished in both
        // cases.
        if (PreferencesManager.getInstance().isSetupCompleted()) {
            screen.screen.finish();
        } else {
            screen.screen.onBackPressed();
            screen.screen.finish();
        }
    }
}
