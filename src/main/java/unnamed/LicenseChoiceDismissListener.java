/*
 * Dialog button listener for the license choice screen: whichever button is pressed, it first
 * dismisses the dialog and then calls finishScreen on the screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.LicenseChoiceScreen;

public final class LicenseChoiceDismissListener implements DialogInterface.OnClickListener {
    private LicenseChoiceScreen screen;

    public LicenseChoiceDismissListener(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        this.screen.finishScreen();
    }
}
