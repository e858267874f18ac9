package unnamed;

import android.view.View;

import com.torrilix.mobile.security.LicenseScreen;

public final class LicenseScreenUpdateClickListener implements View.OnClickListener {
    private LicenseScreen screen;

    public LicenseScreenUpdateClickListener(LicenseScreen licenseScreen) {
        this.screen = licenseScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The setup flow advances after doUpdateIfNeeded every time, whatever the update
        // did.
        this.screen.doUpdateIfNeeded();
        SuiteFactory.createSetupFlow().advance(this.screen);
    }
}
