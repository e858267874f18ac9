package unnamed;

import android.os.Build;
import android.view.View;

import com.torrilix.mobile.security.LicenseScreen;

public final class LicenseScreenUpdateClickListener implements View.OnClickListener {
    private LicenseScreen scr;

    public LicenseScreenUpdateClickListener(LicenseScreen licenseScreen) {
        this.scr = licenseScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The report component launches after doUpdateIfNeeded every time, whatever the update
        // did.
        this.scr.doUpdateIfNeeded();
        int sdkInt = Build.VERSION.SDK_INT;
        SuiteFactory.getInstance();
        SuiteFactory.createReportComponent().advance(this.scr);
    }
}
