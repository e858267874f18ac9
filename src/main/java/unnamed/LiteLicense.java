package unnamed;

import java.util.Calendar;

/**
 * Licence back end of the LITE edition. That edition has no licence source, so every hook
 * refuses: never licensed, no offers, nothing acquired.
 */
public class LiteLicense extends LicenseManagerBase {

    @Override
    protected final boolean checkActive() {
        return false;
    }

    @Override
    protected final boolean checkEvaluation() {
        return false;
    }

    @Override
    protected final boolean checkLicense() {
        return false;
    }

    @Override
    protected final Calendar fetchExpirationDate() {
        return null;
    }

    @Override
    protected final String fetchLastError() {
        return "";
    }

    @Override
    protected final String fetchLicenseeName() {
        return null;
    }

    @Override
    protected final String fetchProductName() {
        return null;
    }

    @Override
    protected final RestorerAndOffers fetchRestorerAndOffers() {
        return null;
    }

    @Override
    protected final boolean doAcquire(LicenseOffer licenseOffer) {
        return false;
    }
}
