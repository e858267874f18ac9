package unnamed;

import android.view.View;

import com.torrilix.mobile.security.LicenseScreen;

public final class LicenseScreenUpdateClickListener implements View.OnClickListener {
    private LicenseScreen scr;

    public LicenseScreenUpdateClickListener(LicenseScreen licenseScreen) {
        this.scr = licenseScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The setup flow advances after doUpdateIfNeeded every time, whatever the update
        // did.
        this.scr.doUpdateIfNeeded();
        SuiteFactory.createSetupFlow().advance(this.scr);
    }
}
