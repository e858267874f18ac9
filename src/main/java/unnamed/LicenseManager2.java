package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.licensing.ILicensingService;
import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.security.SecureRandom;
import java.util.Calendar;

/**
 * Licence back end of the SUITE edition: the store's licensing service, bound by intent, tells
 * whether this package is licensed. Only its LICENSED and LICENSED_OLD_KEY answers count; any
 * other answer, a missing service or a failed call leaves the app unlicensed. The state is kept
 * in memory only, so every start checks anew. Listeners hear of a change on the main thread.
 */
public final class LicenseManager2 extends LicenseManagerBase {
    private static final String TAG = LicenseManager2.class.getSimpleName();
    private static final int LICENSED = 0x0;
    private static final int LICENSED_OLD_KEY = 0x2;

    private volatile boolean licensed = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the first check; until the store answers the app is unlicensed.
     */
    public LicenseManager2() {
        startCheck();
    }

    /**
     * Binds the store's licensing service; StoreCheck asks it and takes the answer. Each check has
     * its own connection, so a check started while another is running still gets its answer.
     */
    private void startCheck() {
        Context context = TorrilixApplication.getContext();
        StoreCheck check = new StoreCheck(this);
        Intent intent = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = context.bindService(intent, check, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.d(TAG, "licensing service not allowed: " + e);
        }
        if (!bound) {
            check.finish(false);
        }
    }

    /**
     * Takes the store's answer; listeners are told only of a change.
     */
    private synchronized void answer(boolean nowLicensed) {
        if (isLicensedFor(this) != nowLicensed) {
            setLicensedFor(this, nowLicensed);
            grantLicenseFromCheck(this, true);
        }
    }

    @Override
    protected final boolean checkActive() {
        startCheck();
        return licensed;
    }

    @Override
    protected final boolean checkEvaluation() {
        return false;
    }

    /**
     * The state of the last answer; asks nothing, so it is cheap on the UI thread.
     */
    @Override
    protected final boolean checkLicense() {
        return licensed;
    }

    /**
     * A store licence does not expire.
     */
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

    /**
     * The licence is bought in the store, so there are no offers here.
     */
    @Override
    protected final RestorerAndOffers fetchRestorerAndOffers() {
        return null;
    }

    @Override
    protected final boolean doAcquire(LicenseOffer licenseOffer) {
        return false;
    }

    static void setOrigin(LicenseManager2 manager, LicenseVendor origin) {
        PreferencesManager.getInstance().setMarketOrigin(origin);
    }

    static boolean isLicensedFor(LicenseManager2 manager) {
        return manager.licensed;
    }

    static void setLicensedFor(LicenseManager2 manager, boolean licensed) {
        manager.licensed = licensed;
    }

    /**
     * When notify is true, tells the listeners the current state on the main thread.
     */
    static void grantLicenseFromCheck(LicenseManager2 manager, boolean notify) {
        if (notify) {
            manager.mainHandler.post(new LicenseNotifier(manager));
        }
    }

    /**
     * Same as grantLicenseFromCheck: when notify is true, tells the listeners the current state.
     */
    static void grantLicenseFromListener(LicenseManager2 manager, boolean notify) {
        grantLicenseFromCheck(manager, notify);
    }

    /**
     * Tells the listeners the state current when it runs.
     */
    private static final class LicenseNotifier implements Runnable {
        private final LicenseManager2 manager;

        LicenseNotifier(LicenseManager2 manager) {
            this.manager = manager;
        }

        public void run() {
            manager.notifyLicenseChanged(manager.licensed);
        }
    }

    /**
     * One check: the connection to the store's licensing service and the listener of its answer.
     */
    private static final class StoreCheck extends LicenseResultStub implements ServiceConnection {
        private final LicenseManager2 manager;

        StoreCheck(LicenseManager2 manager) {
            this.manager = manager;
        }

        /**
         * A null binder, as an absent service gives, is refused like a negative answer.
         */
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ILicensingService service = LicensingServiceStub.asInterface(binder);
            if (service == null) {
                finish(false);
                return;
            }
            try {
                service.checkLicense(new SecureRandom().nextLong(),
                        TorrilixApplication.getContext().getPackageName(), this);
            } catch (Exception e) {
                Log.d(TAG, "licence check failed: " + e);
                finish(false);
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }

        public void onRemoteEvent(int result, String signedData, String signature) {
            Log.d(TAG, "store answer " + result);
            finish(result == LICENSED || result == LICENSED_OLD_KEY);
        }

        /**
         * Unbinds (also needed after a failed bindService) and takes the answer.
         */
        void finish(boolean nowLicensed) {
            try {
                TorrilixApplication.getContext().unbindService(this);
            } catch (IllegalArgumentException e) {
                // Not bound, or already unbound.
            }
            manager.answer(nowLicensed);
        }
    }
}
