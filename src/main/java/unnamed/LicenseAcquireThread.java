/*
 * Worker thread for the license choice screen's finish button: it maps the checked radio button to
 * an offer, acquires it through LicenseManager, dismisses the progress dialog and posts the
 * success or error runnable to the screen's UI handler.
 */
package unnamed;

import android.util.Log;

final class LicenseAcquireThread extends Thread {
    private LicenseChoiceFinishClickListener owner;

    LicenseAcquireThread(LicenseChoiceFinishClickListener licenseChoiceFinishClickListener) {
        this.owner = licenseChoiceFinishClickListener;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        Log.d(this.owner.screen.getLogTag(), "Starting new thread to call LicenseManager.acquire");
        boolean acquired = true;
        // With nothing checked the id is -1, findViewById returns null and indexOfChild gives -1.
        int indexOfChild = this.owner.screen.getRadioGroup()
                .indexOfChild(this.owner.screen.findViewById(this.owner.screen.getRadioGroup().getCheckedRadioButtonId()));
        Log.d(this.owner.screen.getLogTag(), "User selected item " + indexOfChild);
        // Child index i selects offer i; with no selection acquire is skipped and acquired stays
        // true, so the success runnable is posted.
        if (indexOfChild >= 0) {
            Log.d(this.owner.screen.getLogTag(), "Calling LicenseManager.acquire");
            acquired = LicenseManager.getInstance().acquire((LicenseOffer) this.owner.screen.licenseRestorerAndOffers.getOffers().get(indexOfChild));
            Log.d(this.owner.screen.getLogTag(), "Acquisition " + (acquired ? "succeeded" : "failed"));
        }
        Log.d(this.owner.screen.getLogTag(), "Dismissing progress dialog because LicenseManager.acquire has finished");
        this.owner.screen.progressDialog.dismiss();
        if (acquired) {
            this.owner.screen.handlerUiCallbacks.post(this.owner.screen.acquisitionSuccessful);
        } else {
            this.owner.screen.handlerUiCallbacks.post(this.owner.screen.showAcquisitionErrorMessages);
        }
    }
}
