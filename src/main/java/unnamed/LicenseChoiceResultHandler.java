/*
 * Runnable that handles the restorer-and-offers result stored on the license choice screen. A null
 * result shows the last license error, or a generic cannot-retrieve message, in dialog 2; a result
 * without a restorer lists the offers as radio buttons; otherwise it restores the license and
 * reports success or failure in dialog 2.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.LicenseChoiceScreen;
import com.torrilix.mobile.security.suite.R;

public final class LicenseChoiceResultHandler implements Runnable {
    /**
     * Set from LicenseChoiceScreen's assertion status rather than this class's.
     */
    private static boolean assertionsDisabled;
    private LicenseChoiceScreen screen;

    public LicenseChoiceResultHandler(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.screen.licenseRestorerAndOffers == null) {
            Log.d(this.screen.getLogTag(), "Entering handleFailureOfGetRestorerAndOffers");
            // getInstance runs first so the static implementation behind getLastError is set.
            LicenseManager.getInstance();
            String lastError = LicenseManager.getLastError();
            if (lastError.equals("")) {
                this.screen.setLastDialogMessage(this.screen.getString(R.string.error_cannot_retrieve_license_list));
            } else {
                this.screen.setLastDialogMessage(lastError);
            }
            this.screen.safeShowDialog(2);
            return;
        }
        Log.d(this.screen.getLogTag(), "Entering handleSuccessOfGetRestorerAndOffers");
        LicenseRestorer restorer = this.screen.licenseRestorerAndOffers.getRestorer();
        if (restorer == null) {
            this.screen.addOfferRadioButtons();
            return;
        }
        if (!assertionsDisabled && restorer == null) {
            throw new AssertionError();
        }
        Log.d(this.screen.getLogTag(), "Entering restoreLicense");
        // Restore is attempted only when a restorer exists, and in that case no offer buttons are
        // added.
        boolean restored = restorer.restore();
        Log.d(this.screen.getLogTag(), "LicenseRestorer.restoreLicense " + (restored ? "succeeded" : "failed"));
        if (!restored) {
            this.screen.setLastDialogMessage(this.screen.getString(R.string.error_cannot_restore_license));
            this.screen.safeShowDialog(2);
            return;
        }
        this.screen.setLastDialogMessage(this.screen.getString(R.string.license_has_been_restored));
        this.screen.safeShowDialog(2);
    }

    static {
        assertionsDisabled = !LicenseChoiceScreen.class.desiredAssertionStatus();
    }
}
