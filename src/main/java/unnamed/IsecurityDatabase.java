/*
 * Opens the app's isecurity.db through one shared SQLiteOpenHelper at schema version 3. A new
 * database gets the latest tables directly, and an older one is upgraded by a SchemaMigration
 * chosen for its old and new version numbers.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrilix.TorrilixApplication;

public class IsecurityDatabase extends SQLiteOpenHelper
{
    static private final IsecurityDatabase instance = new IsecurityDatabase();

    static private final int LATEST_DATABASE_VERSION = 3;

    private IsecurityDatabase()
    {
        super(TorrilixApplication.getContext(), "isecurity.db", null, LATEST_DATABASE_VERSION);
    }

    public static IsecurityDatabase getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        SchemaMigration.createDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.d(IsecurityDatabase.class.getSimpleName(), "Upgrading database and preferences from version " +
            oldVersion + " to version " + newVersion);
        final SchemaMigration schemaMigration =
            SuiteFactory.getInstance().createMigrationPolicy(oldVersion, newVersion);
        // A null policy means nothing is migrated, yet the helper still records the new version
        // afterwards.
        if (null != schemaMigration)
        {
            schemaMigration.upgrade(db);
        }
    }
}
