/*
 * Moves data from the old quarantine, scans and updates tables into the new schema and into
 * preferences, then drops the old tables. migrate runs the steps in a fixed order: new tables are
 * created before rows are copied into them, and old tables are dropped only after every read from
 * them. Each conversion step catches and logs its own exceptions, so one failing step does not
 * stop the steps after it. Whether legacy preferences are converted is fixed at construction.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torrilix.mobile.security.common.PreferencesManager;

public final class DatabaseConverter extends SchemaMigration {

    /** Debug TAG. */
    private static final String TAG = DatabaseConverter.class.getSimpleName();

    /** SQL statements to erase old tables. */
    private static final String[] DROP_OLD_TABLES = {
            "DROP TABLE quarantine",
            "DROP TABLE scans",
            "DROP TABLE updates"
    };

    /** Whether or not to convert the legacy preferences. */
    private final boolean convertLegacyPreferences;

    /**
     * Constructs a new database converter with the given mode.
     * 
     * @param mode  Whether the legacy preferences should be converted.
     */
    public DatabaseConverter(LegacyPreferencesMode mode) {
        // With assertions disabled a null mode gets past this check and, since it does not equal
        // CONVERT_LEGACY_PREFERENCES, behaves as DO_NOT_CONVERT_LEGACY_PREFERENCES.
        assert mode != null;
        this.convertLegacyPreferences = (mode == LegacyPreferencesMode.CONVERT_LEGACY_PREFERENCES);
    }

    @Override
    protected final void migrate(SQLiteDatabase db) {
        createTables(db);
        convertInfections(db);
        convertLastScan(db);
        convertLastUpdate(db);
        dropOldTables(db);

        if (convertLegacyPreferences) {
            PreferencesManager.getInstance().convertFromLegacyPreferences();
        }

        // Runs in both modes: the warning flag becomes true exactly when the autoupdate interval
        // equals NEVER, and false otherwise.
        PreferencesManager.getInstance().setShowUpdateFrequencyWarning(
                PreferencesManager.getInstance().getAutoupdateInterval().equals(UpdateInterval.NEVER));
    }

    /** Converts data from old infection table into new one. */
    private void convertInfections(SQLiteDatabase db) {
        try {
            final String sql = (
                "INSERT INTO infection "
              + "(FoundDate, VirusSignature, Filename, VirusName, PackageName) "
              + "SELECT found_date, virus_signature, filename, virus_name, package_name "
              + "FROM quarantine"
            );
            // Copies every quarantine row in one INSERT ... SELECT, so a failure such as a missing
            // column is logged and no row is copied.
            db.execSQL(sql);
        } catch (Exception e) {
            Log.d(TAG, "convertInfections failed", e);
        }
    }

    /** Converts data from last scan table into new preferences. */
    private void convertLastScan(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            final String sql = "SELECT scan_date, scan_type "
                             + "FROM scans "
                             + "ORDER BY scan_date "
                             + "DESC LIMIT 1";

            // Only the newest row is read, by scan_date descending; an empty scans table leaves
            // moveToFirst false and both preferences untouched.
            cursor = db.rawQuery(sql, new String[] {});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int timeIndex = cursor.getColumnIndexOrThrow("scan_date");
                    int methodIndex = cursor.getColumnIndexOrThrow("scan_type");

                    String time = cursor.getString(timeIndex);
                    String method = cursor.getString(methodIndex);

                    PreferencesManager.getInstance().setLastScanTime(time);
                    // The scan time is stored as the raw text of scan_date, while scan_type is
                    // mapped to a ScanMethod by its name.
                    PreferencesManager.getInstance().setLastScanMethod(ScanMethod.fromName(method));
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "convertLastScan failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Converts last update date of VDB. */
    private void convertLastUpdate(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            // STRFTIME('%s') turns the newest update_date into seconds since the Unix epoch and
            // the product gives milliseconds: '1970-01-02 00:00:00' yields 86400 and so 86400000.
            final String sql = "SELECT STRFTIME('%s', (update_date)) * 1000 AS UpdateDateMilliseconds "
                             + "FROM updates "
                             + "ORDER BY update_date "
                             + "DESC LIMIT 1";

            cursor = db.rawQuery(sql, new String[] {});

            if (cursor != null && cursor.moveToFirst()) {
                int lastUpdateIndex = cursor.getColumnIndexOrThrow("UpdateDateMilliseconds");
                long lastUpdate = cursor.getLong(lastUpdateIndex);

                PreferencesManager.getInstance().setVDBLastUpdate(lastUpdate);
            }
        } catch (Exception e) {
            Log.d(TAG, "convertLastUpdate failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Removes old tables from the database. */
    private void dropOldTables(SQLiteDatabase db) {
        try {
            for (String q : DROP_OLD_TABLES) {
                // A failing DROP ends the loop and leaves the later tables in place; with
                // quarantine missing, scans and updates are not dropped.
                db.execSQL(q);
            }
        } catch (Exception e) {
            Log.d(TAG, "dropOldTables failed", e);
        }
    }
}
