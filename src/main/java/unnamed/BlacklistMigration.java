package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Handles the migration of the blacklist database
 * to the version that supports blacklist hits.
 */
public final class BlacklistMigration extends SchemaMigration {

    /**
     * Order matters: NumberAsEnteredByUser is copied from Number before Number is cut to its last
     * seven characters, e.g. 0123456789 keeps 3456789 for matching.
     */
    @Override
    protected final void migrate(SQLiteDatabase db) {
        // Running this twice fails, since the table and the column already exist.
        assert db != null;

        // Create support for the new table
        db.execSQL("CREATE TABLE blacklist_hit( _id INTEGER PRIMARY KEY AUTOINCREMENT,           Number VARCHAR(128) NOT NULL,                    WhenBlocked DATETIME NOT NULL,                   FOREIGN KEY(Number) REFERENCES blacklist(Number) ON DELETE CASCADE ON UPDATE CASCADE)             ");

        // Create column in the blacklist table to hold the numbers as entered
        db.execSQL("ALTER TABLE blacklist"
                   + " ADD COLUMN NumberAsEnteredByUser"
                   + " VARCHAR(128)"
                  );
        // Update this table so both columns have the same numbers at the start
        db.execSQL("UPDATE blacklist"
                   + " SET NumberAsEnteredByUser = "
                   + "Number"
                  );
        // Keep only the last seven characters in the matching column.
        db.execSQL("UPDATE blacklist"
                   + " SET Number = "
                   + "SUBSTR(Number, -?)",
                   new String[] { String.valueOf(7) }
                  );
    }
}
