/*
 * Background thread that fetches the restorer and offers from LicenseManager, stores the result on
 * the license choice screen, logs it, dismisses the screen's progress dialog and posts the
 * screen's updateResults runnable to its UI handler.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.LicenseChoiceScreen;

public final class RestorerFetchThread extends Thread {
    private LicenseChoiceScreen screen;

    public RestorerFetchThread(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Log.d(this.screen.getLogTag(), "Starting new thread to call LicenseManager.getLicenseRestorerAndOffers");
        Log.d(this.screen.getLogTag(), "Calling LicenseManager.getLicenseRestorerAndOffers");
        LicenseChoiceScreen licenseChoiceScreen = this.screen;
        // getInstance runs first so the static implementation is set before getRestorerAndOffers.
        LicenseManager.getInstance();
        // Stored before the post so the runnable on the UI handler sees the result, null included.
        licenseChoiceScreen.licenseRestorerAndOffers = LicenseManager.getRestorerAndOffers();
        Log.d(this.screen.getLogTag(), "LicenseRestorerAndOffers object which has been returned:");
        Log.d(this.screen.getLogTag(), this.screen.licenseRestorerAndOffers != null ? this.screen.licenseRestorerAndOffers.toString() : "null");
        Log.d(this.screen.getLogTag(), "Dismissing initial progress dialog because LicenseManager.getLicenseRestorerAndOffers has finished");
        this.screen.progressDialog.dismiss();
        this.screen.handlerUiCallbacks.post(this.screen.updateResults);
    }
}
