/*
 * Keeps the app's scan findings and call blacklist in the SQLite database opened by
 * IsecurityDatabase, and turns rows into Infection and BlacklistEntry objects. One instance,
 * created when the class loads, is shared through getInstance(). Every write goes through
 * openWritableDatabase() so SQLite enforces the foreign key from blacklist_hit to blacklist, and
 * the query methods catch and log their own errors, returning an empty list, false, 0 or -1
 * instead of throwing. Blacklist numbers are stored and matched on their last seven characters.
 * removeStaleInfections() reads all findings, deletes those whose package or file is gone and then
 * tells VirusScanner.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.scanner.VirusScanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class DataProvider
{
    /**
     * Created eagerly at class load, so every caller shares this one database helper and date
     * format.
     */
    private final static DataProvider INSTANCE = new DataProvider();

    private final SQLiteOpenHelper databaseHelper;
    private final SimpleDateFormat dateFormat;

    private SQLiteDatabase openWritableDatabase()
    {
        final SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.execSQL("PRAGMA foreign_keys = ON");
        return db;
    }

    private static void logError(final String errorMessage, final Exception e)
    {
        Log.e(DataProvider.class.getSimpleName(), "OnError: " + errorMessage, e);
    }

    private DataProvider()
    {
        databaseHelper = IsecurityDatabase.getInstance();
        // DATETIME('NOW') stores UTC text in this same yyyy-MM-dd HH:mm:ss shape, so these columns
        // must be read and written in GMT to avoid a local-time shift.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static DataProvider getInstance()
    {
        return INSTANCE;
    }

    /**
     * One shared SimpleDateFormat is returned; SimpleDateFormat is not thread-safe, so callers
     * must not use it from several threads at once.
     */
    public final SimpleDateFormat getDateFormat()
    {
        return dateFormat;
    }

    public final List getAllInfections()
    {
        Cursor cursor = null;
        final List ret = new ArrayList();
        try
        {
            // Newest findings first, capped at 1000 rows. Columns are looked up by name, so the
            // order of the select list does not matter.
            cursor = databaseHelper.getReadableDatabase().
                rawQuery("SELECT _id, FoundDate, VirusSignature, Filename, VirusName, PackageName FROM infection ORDER BY FoundDate DESC LIMIT 1000",
                         null);
            if ((null != cursor) && cursor.moveToFirst())
            {
                do
                {
                    int id_idx = cursor.getColumnIndexOrThrow("_id");
                    int virusname_idx = cursor.getColumnIndexOrThrow("VirusName");
                    int filename_idx = cursor.getColumnIndexOrThrow("Filename");
                    int packagename_idx = cursor.getColumnIndexOrThrow("PackageName");
                    int founddate_idx = cursor.getColumnIndexOrThrow("FoundDate");
                    int virussignature_idx = cursor.getColumnIndexOrThrow("VirusSignature");
                    // Arguments follow Infection's constructor order (id, virus name, file,
                    // package, found date, signature), not the column order of the select.
                    ret.add(new Infection(cursor.getInt(id_idx),
                        cursor.getString(virusname_idx),
                        cursor.getString(filename_idx),
                        cursor.getString(packagename_idx),
                        cursor.getString(founddate_idx),
                        cursor.getString(virussignature_idx))
                    );
                }
                while(cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
            // An exception in the middle of the loop is only logged, and the rows read before it
            // are still returned.
            logError("Error retrieving all infections", e);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Re-reads one row's package name by _id; it returns null when no row has that id or the query
     * fails, and removeStaleInfections then leaves the finding alone.
     */
    private String getInfectionPackageName(final int id)
    {
        Cursor cursor = null;
        String packagename = null;
        try
        {
            cursor = databaseHelper.getReadableDatabase().
                rawQuery("SELECT PackageName FROM infection WHERE _id = ?", new String[]{String.valueOf(id)});
            if (null != cursor)
            {
                if (cursor.moveToFirst())
                {
                    packagename = cursor.getString(0);
                }
            }
        }
        catch (Exception e)
        {
            logError("getPackageName error with id " + id, e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return packagename;
    }

    public final int getInfectionCount()
    {
        int count = 0;
        Cursor cursor = null;
        try
        {
            cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) AS Count FROM infection", null);
            // COUNT(*) always yields one row, so the else branch runs only on a null cursor or an
            // empty result; throwing there sends that case through the same log as query errors,
            // and count stays 0.
            if ((null != cursor) && cursor.moveToFirst())
            {
                count = cursor.getInt(0);
            }
            else
            {
                throw new RuntimeException("SQL query \"SELECT COUNT(*) AS Count FROM infection\" failed");
            }
        }
        catch (Exception e)
        {
            logError("Error retrieving infection count", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        assert count >= 0;
        return count;
    }

    /**
     * Records a finding with the current UTC time unless a row with the same file and package
     * already exists; the NOT EXISTS guard mirrors the table's UNIQUE(Filename, PackageName), so a
     * repeat scan inserts nothing instead of raising a constraint error. The engine name goes into
     * the VirusName column, and a null signature or engine name is stored as the text "null".
     * Returns the new _id.
     */
    public final int addInfection(final String virusSignature, final String scannerEngineName, final String fileName, final String packageName)
    {
        int lastInsertId = -1;
        try
        {
            final String signatureOrNullText = null != virusSignature ? virusSignature : "null";
            final String scannerEngineNameOrNullText = null != scannerEngineName ? scannerEngineName : "null";
            final SQLiteDatabase db = openWritableDatabase();
            db.execSQL("INSERT INTO infection (FoundDate, VirusSignature, VirusName, Filename, PackageName) " +
                "SELECT DATETIME('NOW'), ?, ?, ?, ? " +
                "WHERE NOT EXISTS (SELECT * FROM infection WHERE Filename = ? AND PackageName = ?)",
                new String[]{signatureOrNullText, scannerEngineNameOrNullText, fileName, packageName, fileName, packageName});
            // Must follow the insert directly: changes() and last_insert_rowid() describe the
            // latest write on the connection, so any other write in between would change the
            // result.
            lastInsertId = getLastInsertId();
        }
        catch(Exception e)
        {
            logError("Error adding infection", e);
        }
        // -1 when the insert threw or the pair was already stored.
        return lastInsertId;
    }

    /**
     * Has no catch of its own; a failed query propagates to addInfection's catch, which logs it
     * and returns -1.
     */
    private int getLastInsertId()
    {
        Cursor cursor = null;
        try
        {
            final SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // changes() is 0 when the last insert wrote no row, which then gives -1.
            cursor = db.rawQuery("SELECT CASE WHEN changes() > 0 THEN last_insert_rowid() ELSE -1 END", null);
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
    }

    /**
     * Deletes by _id; an id that no row has deletes nothing and raises no error.
     */
    public final void removeInfection(final int id)
    {
        try
        {
            final SQLiteDatabase db = openWritableDatabase();
            db.execSQL("DELETE FROM infection WHERE _id = ?", new String[]{ String.valueOf(id) });
        }
        catch (Exception e)
        {
            logError("Error removing infection " + id + " from infection list", e);
        }
    }

    //
    //  blacklist
    //

    public final void addToBlacklist(final PhoneNumber phoneNumber)
    {
        assert null != phoneNumber;
        try
        {
            // Only the last seven characters are kept as the key: for "0301234567", SUBSTR(?, -7)
            // stores "1234567", while NumberAsEnteredByUser keeps the full text for display. The
            // isBlacklisted check and the NOT EXISTS clause both stop a second number with the
            // same last seven characters from being inserted again under the Number primary key.
            if (!isBlacklisted(phoneNumber))
            {
                final SQLiteDatabase db = openWritableDatabase();
                // Seven is bound as text; SQLite turns it into a number when the unary minus is
                // applied, so -? starts the substring seven characters from the end.
                final String clippedNumberParameter = String.valueOf(7);
                db.execSQL("INSERT INTO blacklist (Number, NumberAsEnteredByUser, InsertionTime) " +
                    "SELECT SUBSTR(?, -?), ?, DATETIME('NOW') " +
                    "WHERE NOT EXISTS (SELECT * FROM blacklist WHERE Number = SUBSTR(?, -?))",
                    new String[]{phoneNumber.toString(), clippedNumberParameter, phoneNumber.toString(), phoneNumber.toString(),
                            clippedNumberParameter});
            }
        }
        catch(Exception e)
        {
            logError("Error inserting into blacklist", e);
        }
    }

    public final void removeFromBlacklist(final PhoneNumber phoneNumber)
    {
        assert null != phoneNumber;
        try
        {
            final SQLiteDatabase db = openWritableDatabase();
            final String clippedNumberParameter = String.valueOf(7);
            // Matches on the last seven characters, so it removes the entry for any number that
            // ends the same way; with foreign keys on, that entry's blacklist_hit rows go with it
            // through the cascade.
            db.execSQL("DELETE FROM blacklist WHERE SUBSTR(Number, -?) = SUBSTR(?, -?)",
                new String[]{clippedNumberParameter, phoneNumber.toString(), clippedNumberParameter});
        }
        catch (Exception e)
        {
            logError("Error deleting from blacklist", e);
        }
    }

    public final List getBlacklist()
    {
        final List ret = new ArrayList();
        Cursor cursor = null;
        try
        {
            // The LEFT JOIN keeps numbers that were never hit, and COUNT(blacklist_hit.Number)
            // counts only matched rows, so those get a HitCount of 0. Rows come out in the order
            // they were added, then by number.
            cursor = databaseHelper.getReadableDatabase()
                .rawQuery("SELECT blacklist.Number AS Number, NumberAsEnteredByUser, COUNT(blacklist_hit.Number) AS HitCount " +
                    "FROM blacklist LEFT JOIN blacklist_hit ON blacklist.Number = blacklist_hit.Number " +
                        "GROUP BY blacklist.Number ORDER BY InsertionTime, Number", null);
            if ((null != cursor) && cursor.moveToFirst())
            {
                do
                {
                    final int numberEnteredByUserColumnIdx = cursor.getColumnIndexOrThrow("NumberAsEnteredByUser");
                    final int hitCountColumnIdx = cursor.getColumnIndexOrThrow("HitCount");
                    // Each entry is built from the number as the user typed it, not from the
                    // clipped key.
                    ret.add(new BlacklistEntry(new PhoneNumber(cursor.getString(numberEnteredByUserColumnIdx)), cursor.getInt(hitCountColumnIdx)));
                }
                while(cursor.moveToNext());
            }
        }
        catch(Exception e)
        {
            logError("Error fetching blacklist", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return ret;
    }

    public final boolean isBlacklisted(final PhoneNumber phoneNumber)
    {
        assert null != phoneNumber;
        boolean isBlacklisted = false;
        Cursor cursor = null;
        try
        {
            final SQLiteDatabase db = databaseHelper.getReadableDatabase();
            final String clippedNumberParameter = String.valueOf(7);
            // True when a stored key shares the last seven characters with the number, e.g. both
            // "0301234567" and "+49301234567" match a stored "1234567".
            cursor = db.rawQuery("SELECT Number FROM blacklist WHERE SUBSTR(Number, -?) = SUBSTR(?, -?)",
                new String[]{clippedNumberParameter, phoneNumber.toString(), clippedNumberParameter});
            if ((null != cursor) && (cursor.moveToFirst()))
            {
                isBlacklisted = true;
            }
        }
        catch (Exception e)
        {
            logError("Error fetching blacklist", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return isBlacklisted;
    }

    public final void logBlacklistHit(final PhoneNumber phoneNumber)
    {
        assert null != phoneNumber;
        try
        {
            final SQLiteDatabase db = openWritableDatabase();
            // The hit is stored under the clipped key so it joins with blacklist.Number; a number
            // that is not on the blacklist fails the foreign key check, and that error is only
            // logged.
            db.execSQL("INSERT INTO blacklist_hit (Number, WhenBlocked) VALUES(SUBSTR(?, -?), DATETIME('NOW'))",
                new String[]{phoneNumber.toString(), String.valueOf(7)});
        }
        catch (Exception e)
        {
            logError("Error logging blacklist hit", e);
        }
    }

    public final int getBlacklistHitCount()
    {
        // Starts at -1 and keeps that value when the query throws, since the catch only logs.
        int count = -1;
        Cursor cursor = null;
        try
        {
            cursor = databaseHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) AS Count FROM blacklist_hit", null);
            if ((null != cursor) && cursor.moveToFirst())
            {
                count = cursor.getInt(cursor.getColumnIndex("Count"));
            }
            else
            {
                throw new RuntimeException("SQL query \"SELECT COUNT(*) AS Count FROM blacklist_hit\" failed");
            }
        }
        catch (Exception e)
        {
            logError("Error fetching blacklist hit count", e);
        }
        finally
        {
            if (null != cursor)
            {
                cursor.close();
            }
        }
        assert count >= 0;
        return count;
    }

    /**
     * Helper function that tests if a package with the given name is no longer installed
     */
    public static boolean isPackageMissing(String packagename)
    {
        // Null or empty names count as present. getApplicationInfo throws NameNotFoundException
        // for a package that is not installed, and that is the case that returns true.
        boolean isMissing = false;
        // Installability test
        if (null != packagename && packagename.length() > 0)
        {
            

            try
            {
                if (TorrilixApplication.getContext().getPackageManager().getApplicationInfo( packagename, 0 ) == null )
                {
                    isMissing = true;
                }
            }
            catch(PackageManager.NameNotFoundException e)
            { isMissing = true; }


        }
        return isMissing;
    }

    /**
     * Removes infections related to deleted files or uninstalled packages from the infection database and notifies the virus scanner
     * if one or more infections have been removed from the database
     */
    public final void removeStaleInfections()
    {
        boolean isInfectionRemoved = false;
        // Reads through getAllInfections, so one call checks at most the newest 1000 findings.
        final List infections = getAllInfections();

        
        for (final Infection infection : (List<Infection>) infections)
        {
            
            // A non-empty package name marks a finding inside an app, checked through the package
            // manager; any other finding is a plain file, checked by its path.
            boolean isApplicationFile = infection.getPackageName().length() > 0;
            

            //File management
            if (isApplicationFile)
            {
                final String packagename = getInfectionPackageName(infection.getId());
                // No packagename means some non-related error:
                if (null != packagename)
                {
                    
                    if (DataProvider.isPackageMissing(packagename))
                    {
                        removeInfection(infection.getId());
                        isInfectionRemoved = true;
                    }
                }

            }
            else
            {
                // A file finding is dropped once its path no longer exists on disk.
                if (!new File(infection.getPath()).exists())
                {
                    removeInfection(infection.getId());
                    isInfectionRemoved = true;
                }
            }
        }

        // The scanner is told once, after the loop, and only if at least one row was deleted.
        if (isInfectionRemoved)
        {
            VirusScanner.getInstance().notifyVirusRemoved();
        }
    }
}
