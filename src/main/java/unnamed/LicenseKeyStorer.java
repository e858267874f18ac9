package unnamed;

import com.torrilix.license.LicenseStore;

/**
 * Used to save license keys.
 */
public class LicenseKeyStorer extends LicenseRestorer {

    /** The license key to be saved. */
    private final String key;

    /**
     * Constructs a storer that remembers the given license key.
     * 
     * @param key The license key to be saved.
     */
    public LicenseKeyStorer(String key) {
        assert key != null;

        this.key = key;
    }

    @Override
    protected final boolean performRestore() {
        // The sync thread starts whether or not the import succeeded; the import result is
        // returned without waiting for the thread.
        final boolean imported = LicenseStore.getInstance().importFromString(key);

        // Sync remote email and password in the background
        new BackgroundSyncThread().start();

        return imported;
    }
}
