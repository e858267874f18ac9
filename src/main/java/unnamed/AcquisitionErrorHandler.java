/*
 * Runnable that reports a failed license acquisition on the license choice screen by setting the
 * screen's dialog message and showing dialog id 2.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.LicenseChoiceScreen;
import com.torrilix.mobile.security.suite.R;

public final class AcquisitionErrorHandler implements Runnable {
    private LicenseChoiceScreen screen;

    public AcquisitionErrorHandler(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Log.d(this.screen.getLogTag(), "Showing error message in Runnable showAcquisitionErrorMessages");
        // getInstance runs first because its constructor sets the static implementation that
        // getLastError reads.
        LicenseManager.getInstance();
        String lastError = LicenseManager.getLastError();
        if (lastError.equals("")) {
            this.screen.setLastDialogMessage(this.screen.getString(R.string.error_cannot_acquire_license));
        } else {
            this.screen.setLastDialogMessage(lastError);
        }
        this.screen.safeShowDialog(2);
    }
}
