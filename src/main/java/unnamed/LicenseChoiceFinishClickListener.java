/*
 * Finish-button listener that shows a progress dialog on the license choice screen and starts
 * LicenseAcquireThread, which performs the acquisition and dismisses that dialog.
 */
package unnamed;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.torrilix.mobile.security.LicenseChoiceScreen;
import com.torrilix.mobile.security.suite.R;

public final class LicenseChoiceFinishClickListener implements View.OnClickListener {
    final LicenseChoiceScreen screen;

    public LicenseChoiceFinishClickListener(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Log.d(this.screen.getLogTag(), "Finish button has been clicked, starting another progress dialog");
        // Stored on the screen so the worker thread can dismiss it; the empty title leaves only
        // the loading message.
        this.screen.progressDialog = ProgressDialog.show(view.getContext(), "", this.screen.getString(R.string.loading_license_list));
        new LicenseAcquireThread(this).start();
    }
}
