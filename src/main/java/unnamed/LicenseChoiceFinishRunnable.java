/*
 * Runnable that calls finishScreen on the license choice screen, so closing can be posted as a
 * task.
 */
package unnamed;

import com.torrilix.mobile.security.LicenseChoiceScreen;

public final class LicenseChoiceFinishRunnable implements Runnable {
    private LicenseChoiceScreen screen;

    public LicenseChoiceFinishRunnable(LicenseChoiceScreen licenseChoiceScreen) {
        this.screen = licenseChoiceScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.finishScreen();
    }
}
