/*
 * Mirrors license check outcomes into a LicenseManager2: a valid result marks it licensed with
 * vendor origin SAMSUNG, and an invalid one clears the flag.
 */
package unnamed;

import android.util.Log;

public class SamsungLicenseListener {

    public void onLicenseValid() {
        LicenseManager2.setOrigin(license, LicenseVendor.SAMSUNG);

        // The grant call runs only on a change of state, so a repeated valid result just resets
        // the origin and logs.
        if (!LicenseManager2.isLicensedFor(license)) {
            LicenseManager2.setLicensedFor(license, true);
            LicenseManager2.grantLicenseFromCheck(license, true);
        }
        Log.d("SamsungLicenseCheckListener", "valid license");
    }

    public void onLicenseInvalid() {
        if (LicenseManager2.isLicensedFor(license)) {
            LicenseManager2.setLicensedFor(license, false);
            LicenseManager2.grantLicenseFromListener(license, true);
        }
        Log.d("SamsungLicenseCheckListener", "invalid license");
    }

    public final LicenseManager2 license;

    public SamsungLicenseListener(LicenseManager2 license) {
        this.license = license;
    }
}
