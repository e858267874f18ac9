/*
 * Singleton facade over a LicenseManagerBase implementation that the constructor gets from
 * SuiteFactory. Queries check in assertions that the implementation exists and then delegate;
 * getInstance must run before any static method, since only the constructor sets the
 * implementation. It also derives days to expiry, offers sorted by key and a formatted license
 * description.
 */
package unnamed;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

public final class LicenseManager {
    private static boolean assertionsDisabled;
    private static LicenseManager instance = null;
    /**
     * Static but assigned only in the constructor, so it is null until getInstance has run.
     */
    private static LicenseManagerBase implementation;

    private LicenseManager() {
        SuiteFactory.getInstance();
        implementation = SuiteFactory.createAdComponent();
    }

    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public static boolean isLicensed() {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        return implementation.isLicensed();
    }

    public final Calendar getExpirationDate() {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        // With assertions on, asking for expiration while unlicensed fails.
        if (!assertionsDisabled && !isLicensed()) {
            throw new AssertionError();
        }
        return implementation.getExpirationDate();
    }

    public final int getDaysUntilExpiration() {
        Calendar expirationDate = getExpirationDate();
        if (!assertionsDisabled && expirationDate == null) {
            throw new AssertionError();
        }
        // Counts from now: an expiry two days and one hour ahead gives 3, since the loop steps
        // now+1d, now+2d, now+3d, so partial days round up; an expiry already past gives 0.
        return daysBetween(Calendar.getInstance(), expirationDate);
    }

    // Counts the days to add to start until it is no longer before end.
    private static int daysBetween(Calendar start, Calendar end) {
        Calendar current = (Calendar) start.clone();
        int days = 0;
        while (current.before(end)) {
            // Field 5 is Calendar.DAY_OF_MONTH; add rolls into the next month or year as needed.
            current.add(5, 1);
            days++;
        }
        return days;
    }

    public final boolean acquire(LicenseOffer licenseOffer) {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        if (!assertionsDisabled && licenseOffer == null) {
            throw new AssertionError();
        }
        boolean acquired = implementation.acquire(licenseOffer);
        // With assertions on, a reported success must also leave the implementation licensed.
        if (!assertionsDisabled && acquired && !isLicensed()) {
            throw new AssertionError();
        }
        return acquired;
    }

    public static RestorerAndOffers getRestorerAndOffers() {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        RestorerAndOffers restorerAndOffers = implementation.getRestorerAndOffers();
        if (restorerAndOffers != null) {
            // Sorted in place by each offer's sort key; a null result is passed through unsorted.
            Collections.sort(restorerAndOffers.getOffers());
        }
        return restorerAndOffers;
    }

    /**
     * Synchronized on the singleton instance, not on the static implementation.
     */
    public final synchronized boolean isActive() {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        return implementation.isActive();
    }

    public static boolean isEvaluation() {
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        return implementation.isEvaluation();
    }

    public static String getLastError() {
        // Callers treat an empty string as no error and fall back to their own message.
        String lastError = implementation.getLastError();
        if (!assertionsDisabled && lastError == null) {
            throw new AssertionError();
        }
        return lastError;
    }

    /**
     * Returns an empty string when licensed with no expiry date, a formatted line when licensed
     * with both names known, and null when unlicensed or a name is missing.
     */
    public static String getLicenseDescription() {
        String description = null;
        if (!assertionsDisabled && implementation == null) {
            throw new AssertionError();
        }
        Calendar calendar = implementation.fetchExpirationDate();
        if (implementation.checkLicense()) {
            if (calendar == null) {
                description = "";
            } else {
                String licenseeName = implementation.fetchLicenseeName();
                String productName = implementation.fetchProductName();
                if (licenseeName != null && productName != null) {
                    // The yyyy-MM-dd date is the second argument of about_license, between
                    // licensee and product names.
                    String format = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
                    description = String.format(TorrilixApplication.getContext().getString(R.string.about_license),
                            licenseeName, format, productName);
                }
            }
        }
        return description;
    }

    public static void addListener(LicenseChangeListener licenseChangeListener) {
        // Listeners live on the implementation, so getInstance must have run first; duplicates are
        // ignored there.
        implementation.addListener(licenseChangeListener);
    }

    public static void removeListener(LicenseChangeListener licenseChangeListener) {
        implementation.removeListener(licenseChangeListener);
    }

    static {
        // The assertion checks here run only when assertions are enabled for LicenseManager.
        assertionsDisabled = !LicenseManager.class.desiredAssertionStatus();
    }
}
