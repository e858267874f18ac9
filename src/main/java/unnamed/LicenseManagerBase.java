/*
 * Template base for license back ends: subclasses implement the protected check and fetch methods,
 * and the final wrappers here forward to them. It also keeps a list of LicenseChangeListener
 * objects and calls each one when a subclass calls notifyLicenseChanged.
 */
package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class LicenseManagerBase {
    private static boolean assertionsDisabled;
    /**
     * Registration order is notification order, and each listener appears at most once.
     */
    private List listeners = new ArrayList();

    protected abstract boolean checkActive();

    protected abstract boolean checkEvaluation();

    protected abstract boolean checkLicense();

    protected abstract Calendar fetchExpirationDate();

    protected abstract String fetchLastError();

    protected abstract String fetchLicenseeName();

    protected abstract String fetchProductName();

    protected abstract RestorerAndOffers fetchRestorerAndOffers();

    protected abstract boolean doAcquire(LicenseOffer licenseOffer);

    final boolean isLicensed() {
        return checkLicense();
    }

    final Calendar getExpirationDate() {
        return fetchExpirationDate();
    }

    final RestorerAndOffers getRestorerAndOffers() {
        return fetchRestorerAndOffers();
    }

    final boolean acquire(LicenseOffer licenseOffer) {
        // A null offer throws AssertionError only with assertions on; otherwise it reaches
        // doAcquire.
        if (assertionsDisabled || licenseOffer != null) {
            return doAcquire(licenseOffer);
        }
        throw new AssertionError();
    }

    public final boolean isActive() {
        return checkActive();
    }

    public final boolean isEvaluation() {
        return checkEvaluation();
    }

    final String getLastError() {
        return fetchLastError();
    }

    public final void addListener(LicenseChangeListener licenseChangeListener) {
        // Duplicate registrations are ignored, as judged by equals.
        if (this.listeners.contains(licenseChangeListener)) {
            return;
        }
        this.listeners.add(licenseChangeListener);
    }

    public final void removeListener(LicenseChangeListener licenseChangeListener) {
        // Removing an unregistered listener does nothing.
        this.listeners.remove(licenseChangeListener);
    }

    protected final void notifyLicenseChanged(boolean licensed) {
        Log.d("LicenseManagerImplementation.onLicenseChanged", "onLicenseChanged. Current license: " + (licensed ? "TRUE" : "FALSE"));
        // Notification runs on the caller's thread.
        for (LicenseChangeListener licenseChangeListener : (List<LicenseChangeListener>) this.listeners) {
            // Null entries are skipped, and an exception from one listener is logged so the rest
            // still get called.
            if (licenseChangeListener != null) {
                try {
                    licenseChangeListener.onLicenseChanged(licensed);
                } catch (Exception e) {
                    Log.d("LicenseManagerImplementation.onLicenseChanged", e.toString());
                }
            }
        }
    }

    static {
        assertionsDisabled = !LicenseManagerBase.class.desiredAssertionStatus();
    }
}
