/*
 * Answers license questions for a base class. Local checks read the LicenseStore, while offers,
 * acquisition and the activity check go to a remote service as SOAP requests. Every failed remote
 * request stores its status message in lastError, and fetchLastError returns that message until a
 * later failure replaces it. Successful calls leave lastError unchanged.
 */
package unnamed;

import android.util.Log;

import com.torrilix.license.LicenseStore;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Manages the fetching of license information from the license server.
 */
public class LicenseCheckTask extends LicenseManagerBase {

    /** Debug TAG. */
    private static final String TAG = LicenseCheckTask.class.getSimpleName();

    /** Tells the last received error. */
    private String lastError = "";

    @Override
    protected final boolean checkLicense() {
        return LicenseStore.getInstance().isValid();
    }

    @Override
    protected final boolean checkEvaluation() {
        boolean inEvaluation = false;

        if (LicenseStore.getInstance().isValid()) {
            final String serial = LicenseStore.getInstance().getSerial();

            // A valid stored license counts as an evaluation only when its serial starts with
            // "MF"; an invalid store or a null serial gives false.
            if (serial != null && serial.startsWith("MF")) {
                inEvaluation = true;
            }
        }

        return inEvaluation;
    }

    @Override
    protected final Calendar fetchExpirationDate() {
        return LicenseStore.getInstance().getExpirationDate();
    }

    @Override
    protected final String fetchLicenseeName() {
        return LicenseStore.getInstance().getOwner();
    }

    @Override
    protected final String fetchProductName() {
        // The product name reported here is the serial itself.
        return LicenseStore.getInstance().getSerial();
    }

    @Override
    protected final RestorerAndOffers fetchRestorerAndOffers() {
        RestorerAndOffers restorerAndOffers = null;
        final IdentifyUserRequest request = new IdentifyUserRequest();
        final SoapResponse response = request.execute();

        // On failure this returns null rather than an empty offer list, and the reason is kept in
        // lastError.
        if (response.isFailed()) {
            lastError = response.getStatusMessage();

            Log.d(TAG, "doGetLicensesOffered failed: " + response.getErrorMessage());
        } else {
            final ArrayList<Tariff> tariffs = request.getTariffs();
            final ArrayList<LicenseOffer> offers = new ArrayList<LicenseOffer>();

            for (Tariff tariff: tariffs) {
                // Each tariff becomes one offer built from its service code, description and demo
                // flag, in the order the server sent them.
                offers.add(new LicenseOffer(tariff.serviceCode, tariff.description, tariff.demo));
            }

            final String licenseKey = request.getLicenseKey();

            assert licenseKey != null;

            LicenseKeyStorer restorer = null;

            // An empty key leaves the restorer null; the offers are still returned.
            if (!licenseKey.equals("")) {
                restorer = new LicenseKeyStorer(licenseKey);
            }

            restorerAndOffers = new RestorerAndOffers(restorer, offers);
        }

        return restorerAndOffers;
    }

    @Override
    protected final boolean doAcquire(LicenseOffer offer) {
        // The remote email and password from preferences, together with the offer's sort key,
        // identify the service to add.
        final AddServiceRequest request = new AddServiceRequest(PreferencesManager.getInstance().getRemoteEmail(),
                                                                PreferencesManager.getInstance().getRemotePassword(),
                                                                offer.getSortKey());
        final SoapResponse response = request.execute();
        boolean acquired = false;

        if (response.isFailed()) {
            lastError = response.getStatusMessage();

            acquired = false;
        } else {
            // Success needs both a successful request and the import of the returned key; a key
            // the store rejects gives false and leaves lastError untouched.
            acquired = LicenseStore.getInstance().importFromString(request.getLicenseKey());
        }

        return acquired;
    }

    @Override
    protected final boolean checkActive() {
        boolean active = false;

        // The password sync, the email sync and the welcome mail all run on the calling thread,
        // before the identify request is sent.
        RemoteMailSync.syncRemotePassword(false);
        RemoteMailSync.syncRemoteEmail(false);
        RemoteMailSync.sendWelcomeMail();

        final IdentifyUserRequest request = new IdentifyUserRequest();
        final SoapResponse response = request.execute();

        if (response.isFailed()) {
            lastError = response.getStatusMessage();

            Log.d(TAG, "IdentifyUserRequest error code returned in doRecheck, error message: \""
                       + response.getErrorMessage() + "\"");
        } else {
            Log.d(TAG, "IdentifyUserRequest OK code returned in doRecheck");

            if (request.isLicenseMissing()) {
                Log.d(TAG, "User status returned by server is NONE or SUSPENDED, "
                           + "cleaning license store"
                     );

                // When the server reports no usable license, the local store is emptied, and the
                // result of clean decides whether this counts as active.
                active = LicenseStore.getInstance().clean();
            } else {
                active = true;
            }
        }

        return active;
    }

    @Override
    protected final String fetchLastError() {
        return lastError;
    }
}
