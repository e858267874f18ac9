/*
 * Base for license screen dialogs: each subclass supplies a dialog id, builds its dialog and
 * performs its action against the LicenseScreen held in the public screen field.
 */
package unnamed;

import android.app.Dialog;

import com.torrilix.mobile.security.LicenseScreen;

public abstract class LicenseDialogHandler {
    private static boolean assertionsDisabled;
    public LicenseScreen screen;

    public abstract int getDialogId();

    public abstract void performAction();

    public LicenseDialogHandler(LicenseScreen licenseScreen) {
        // A null screen is rejected only when assertions are enabled.
        if (!assertionsDisabled && licenseScreen == null) {
            throw new AssertionError();
        }
        this.screen = licenseScreen;
    }

    public abstract Dialog createDialog();

    static {
        assertionsDisabled = !LicenseScreen.class.desiredAssertionStatus();
    }
}
