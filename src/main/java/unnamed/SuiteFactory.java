package unnamed;

import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Picks per-edition implementations and resource ids by comparing Edition.SUITE with the edition
 * constants. Two-way choices give A1 its own variant and share the other among all remaining
 * editions, so only the multi-way choices need a new branch when an edition is added.
 */
public final class SuiteFactory {
    private static SuiteFactory instance;

    static {
        // Built in the static initializer, so JVM class initialization creates exactly one
        // instance before getInstance can run, without locking.
        instance = new SuiteFactory();
    }

    /**
     * Private so the static instance stays the only one.
     */
    private SuiteFactory() {
    }

    /**
     * @return An instance of SuiteFactory
     */
    public static SuiteFactory getInstance() {
        return instance;
    }

    /**
     *
     * @return The MainMenuItemController for the current edition
     */
    static public MainMenuItemController createMainMenuItemController() {
        // A1 gets the list view; every other edition falls through to the highlighting view.
        if (Edition.SUITE == Edition.A1) {
            return new ListItemView();
        } else {
            return new HighlightingView();
        }
    }

    /**
     * Constructs the MainScreenBase specialized for the current edition.
     * @param view
     *            The main view (provided by the activity)
     * @return The MainScreenBase implementation related to the current edition
     */
    static public MainScreenBase createMainScreenPresenter(MainScreen view) {
        // Checked only when assertions are enabled; otherwise a null view reaches the constructor
        // unchanged.
        assert (view != null);
        if (Edition.SUITE == Edition.A1) {
            return new MainScreenA1(view);
        } else if (Edition.SUITE == Edition.CORPORATE) {
            return new CorporateMainScreen(view);
        } else if (Edition.SUITE == Edition.LITE) {
            return new LiteMainScreen(view);
        } else {
            return new SuiteMainScreen(view);
        }
    }

    /**
     * Creates the StatusBarController for the current edition.
     * @return The StatusBarController for the current edition
     */
    static public StatusBarController createStatusBarController() {
        if (Edition.SUITE == Edition.A1) {
            return new StatusBarViewA1();
        } else {
            return new StatusBarView();
        }
    }

    /**
     * Constructs the LicenseDialogHandler specialized for this application suite
     * @param screen  The license view (provided by the activity)
     * @return  The LicenseDialogHandler implementation related to this application suite
     */
    static public LicenseDialogHandler createLicenseScreenPresenter(LicenseScreen screen) {
        if (Edition.SUITE == Edition.A1) {
            return new LicenseAgreementScreen(screen);
        } else {
            return new LocalLicenseLoader(screen);
        }
    }

    /**
     * Creates the LicenseManagerBase for the current edition.
     *
     * @return LicenseManagerBase for the current edition
     */
    static public LicenseManagerBase createAdComponent() {
        // Starts as null, so if no branch matches, null is returned unless assertions are enabled.
        LicenseManagerBase monitor = null;
        if (Edition.SUITE == Edition.LITE) {
            monitor = new LiteLicense();
        } else if (Edition.SUITE == Edition.A1) {
            monitor = new LicenseCheckTask();
        } else if (Edition.SUITE == Edition.CORPORATE) {
            monitor = new SuiteLicense();
        } else if (Edition.SUITE == Edition.SUITE) {
            monitor = new LicenseManager2();
        } else {
            assert false;
        }
        return monitor;
    }

    /**
     * Creates a ProtectionStatus provider specified for this application suite
     *
     * @return A ProtectionStatus provider
     */
    static public ProtectionStatus createProtectionStatus() {
        if (Edition.SUITE == Edition.A1) {
            return new LicenseKeyProvider();
        } else {
            return new PhoneNumberProvider();
        }
    }

    /**
     * Returns the id of the infection list screen layout.
     *
     * @return Id of the layout
     */
    static public int getInfectionListLayout() {
        if (Edition.SUITE == Edition.A1) {
            // A1 uses its own _a1 layout and every other edition shares the base one, so both ids
            // must exist in R.
            return R.layout.infection_list_screen_a1;
        } else {
            return R.layout.infection_list_screen;
        }
    }

    /**
     * Returns the id of the change password screen layout.
     *
     * @return Id of the layout
     */
    static public int getChangePasswordLayout() {
        if (Edition.SUITE == Edition.A1) {
            return R.layout.change_password_screen_a1;
        } else {
            return R.layout.change_password_screen;
        }
    }

    /**
     * Returns the id of the setup summary screen layout.
     *
     * @return Id of the layout
     */
    static public int getSetupSummaryLayout() {
        if (Edition.SUITE == Edition.A1) {
            return R.layout.setup_summary_screen_a1;
        } else {
            return R.layout.setup_summary_screen;
        }
    }

    /**
     * Returns the id of the about screen layout.
     *
     * @return Id of the layout
     */
    static public int getAboutLayout() {
        if (Edition.SUITE == Edition.A1) {
            return R.layout.about_screen_a1;
        } else {
            return R.layout.about_screen;
        }
    }

    /**
     * Returns the id of the create password screen layout.
     *
     * @return Id of the layout
     */
    public static int getCreatePasswordLayout() {
        if (Edition.SUITE == Edition.A1) {
            return R.layout.create_password_screen_a1;
        } else {
            return R.layout.create_password_screen;
        }
    }

    /**
     * Creates the Notifier for the current edition.
     *
     * @return A new Notifier
     */
    public static Notifier createNotifier() {
        if (Edition.SUITE == Edition.A1) {
            return new ScanNotification();
        } else {
            return new ScanNotificationController();
        }
    }

    /**
     * Returns the Id of the remote preferences for the application.
     *
     * @return An Id of xml resource, or null if the edition has none
     */
    static public Integer getRemotePreferencesXml() {
        // Boxed so that the no-resource case can be null; unboxing the result without a check
        // throws NullPointerException.
        if (Edition.SUITE == Edition.A1) {
            return R.xml.remote_preferences;
        } else if (Edition.SUITE == Edition.SUITE) {
            return R.xml.remote_preferences_suite;
        }
        return null;
    }

    /**
     *
     * @return The specific update source per suite
     */
    static public UpdateUrlProvider createUpdateUrlProvider() {
        if (Edition.SUITE == Edition.A1) {
            return new UpdateServerConfig();
        } else if (Edition.SUITE == Edition.CORPORATE) {
            return new CorporateUpdateSource();
        } else if (Edition.SUITE == Edition.LITE) {
            return new LiteUpdateSource();
        } else if (Edition.SUITE == Edition.SUITE) {
            return new SuiteUpdateSource();
        }
        // Reached only when no edition matches; the null return then stands whenever assertions
        // are disabled.
        assert false;
        return null;
    }

    /**
     * Creates a SetupFlow implementation that can be used for the application
     * @return SetupFlow instance
     */
    static public SetupFlow createSetupFlow() {
        // Starts as null, so if no edition matches, null is returned unless assertions are
        // enabled.
        SetupFlow flow = null;
        if (Edition.SUITE == Edition.A1) {
            flow = new SetupScreenList();
        } else if (Edition.SUITE == Edition.SUITE) {
            flow = new SuiteSetupScreenList();
        } else if (Edition.SUITE == Edition.LITE) {
            flow = new LicenseOnlyScreenList();
        } else if (Edition.SUITE == Edition.CORPORATE) {
            flow = new EmptyScreenList();
        } else {
            assert false;
        }
        return flow;
    }

    /**
     *
     * @return Location listener
     */
    static public LocationReceiver createLocationReceiver() {
        if (Edition.SUITE == Edition.A1) {
            return new LocationReporter();
        } else {
            return new LocationReceiver();
        }
    }

    /**
     * Returns the Id of the blacklist preferences for the application.
     *
     * @return An Id of xml resource
     */
    static public int getBlacklistPreferencesXml() {
        int res;
        if (Edition.SUITE == Edition.A1) {
            // Same split as the layout getters: A1 gets the _a1 resource, every other edition the
            // common one.
            res = R.xml.blacklist_preferences_a1;
        } else {
            res = R.xml.blacklist_preferences;
        }
        return res;
    }

    /**
     * Returns true if this edition supports extended features.
     * @return true for the A1 and SUITE editions, false otherwise
     */
    static public boolean supportsExtendedFeatures() {
        return Edition.SUITE == Edition.A1 || Edition.SUITE == Edition.SUITE;
    }

    /**
     * Returns true if passwords are stored as MD5 hashes rather than in plain text.
     * @return true: the stored password and the one checked against it are both hashed
     */
    static public boolean isPasswordHashingEnabled() {
        return true;
    }

    /**
     * Returns true if this edition can lock the phone remotely.
     * @return true for the editions with extended features
     */
    static public boolean isRemoteLockSupported() {
        return supportsExtendedFeatures();
    }

    /**
     * Creates the MailSender for the current edition.
     *
     * @return The MailSender for the current edition
     */
    static public MailSender createMailSender() {
        if (Edition.SUITE == Edition.A1) {
            return new WebServiceActions();
        } else {
            return new NoOpMailSender();
        }
    }

    /**
     * Get a schema migration policy for a particular app edition.
     * @return The migration policy for the concrete edition of the app.
     */
    static public SchemaMigration createMigrationPolicy(int fromVersion, int toVersion) {
        // Only the 1 to 3 upgrade is expected; the versions do not affect which policy is chosen.
        assert(fromVersion == 1 && toVersion == 3);
        // Any edition other than A1, lite or corporate gets null here, so callers must check for
        // null before migrating.
        if (Edition.SUITE == Edition.A1) {
            return new BlacklistMigration();
        } else if (Edition.SUITE == Edition.LITE) {
            // Lite and corporate share the converter and differ only in whether legacy preferences
            // are converted.
            return new DatabaseConverter(LegacyPreferencesMode.CONVERT_LEGACY_PREFERENCES);
        } else if (Edition.SUITE == Edition.CORPORATE) {
            return new DatabaseConverter(LegacyPreferencesMode.DO_NOT_CONVERT_LEGACY_PREFERENCES);
        } else {
            // for all other editions
            return null;
        }
    }

    /**
     * Checks whether the current edition is not 'A1'.
     * @return false if the edition is the A1. True otherwise.
     */
    static public boolean isNotA1() {
        return Edition.SUITE != Edition.A1;
    }

    /**
     * Checks whether the current edition is 'A1'.
     * @return true if the edition is the A1. False otherwise.
     */
    static public boolean isA1() {
        return Edition.SUITE == Edition.A1;
    }
}
