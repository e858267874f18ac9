/*
 * Builds and upgrades the isecurity.db schema. createDatabase() runs the CREATE statements for a
 * new database, while subclasses supply migrate(), which upgrade() runs inside a transaction.
 * triggerUpdate() opens the writable database so that the helper's create or upgrade step runs
 * straight away.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public abstract class SchemaMigration
{
    public static void triggerUpdate()
    {
        try
        {
            // The query on android_metadata, a table Android itself creates, only forces the open;
            // its cursor is closed at once.
            IsecurityDatabase.getInstance().getWritableDatabase().rawQuery("SELECT * FROM android_metadata", new String[0]).close();
        }
        catch (Exception e)
        {
            Log.d(SchemaMigration.class.getSimpleName(), "triggerUpdateIfNecessary failed", e);
        }
    }

    public static void createDatabase(SQLiteDatabase db)
    {
        assert null != db;
        Log.d(SchemaMigration.class.getSimpleName(), "Creating new database");
        createTables(db);
    }

    public final void upgrade(SQLiteDatabase db)
    {
        assert null != db;
        // If migrate() throws, setTransactionSuccessful() is skipped and endTransaction() rolls
        // every change back.
        db.beginTransaction();
        try
        {
            migrate(db);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    protected abstract void migrate(SQLiteDatabase db);

    /**
     * UNIQUE(Filename, PackageName) backs the duplicate check in DataProvider.addInfection, and
     * blacklist_hit rows cascade away with their blacklist number once foreign keys are on.
     */
    private static final String createStatements[] =
        {
            "CREATE TABLE infection (                                   " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,           " +
                "FoundDate TIMESTAMP NOT NULL,                    " +
                "VirusSignature VARCHAR(128),                     " +
                "Filename NOT NULL,                               " +
                "VirusName VARCHAR(128),                          " +
                "PackageName VARCHAR(256) NOT NULL,               " +
                "UNIQUE(Filename, PackageName))                   ",
            "CREATE TABLE blacklist (                                   " +
                "Number VARCHAR(128) PRIMARY KEY,                 " +
                "NumberAsEnteredByUser VARCHAR(128),              " +
                "InsertionTime TIMESTAMP)                         ",
            "CREATE TABLE blacklist_hit(                                " +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT,           " +
                "Number VARCHAR(128) NOT NULL,                    " +
                "WhenBlocked DATETIME NOT NULL,                   " +
                "FOREIGN KEY(Number) REFERENCES blacklist(Number) ON DELETE CASCADE ON UPDATE CASCADE)             "
        };

    protected static void createTables(SQLiteDatabase db)
    {
        try
        {
            // An exception stops the loop at the failing statement, so later tables are not
            // created; the error is only logged and onCreate still returns normally.
            for (final String statement : createStatements)
            {
                db.execSQL(statement);
            }
        }
        catch (Exception e)
        {
            Log.e(SchemaMigration.class.getSimpleName(), "createNewTablesForLatestVersion failed", e);
        }
    }
}
