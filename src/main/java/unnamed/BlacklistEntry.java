/*
 * Holds one blacklisted number and looks up its display name in the device contacts when asked;
 * the name is not cached, so each call runs a new query.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.torrilix.TorrilixApplication;

public final class BlacklistEntry
{
    private final PhoneNumber phoneNumber;

    BlacklistEntry(PhoneNumber phoneNumber, int hitCount)
    {
        assert null != phoneNumber;
        assert hitCount >= 0;
        this.phoneNumber = phoneNumber;
    }

    public final PhoneNumber getPhoneNumber()
    {
        return this.phoneNumber;
    }

    public final String getContactName()
    {
        String name = null;
        Cursor cursor = null;
        try
        {
            // The number is URI-encoded and appended to the PhoneLookup filter URI; only the first
            // matching row's display name is used.
            final Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.phoneNumber.toString()));
            final String[] projection = {PhoneLookup.DISPLAY_NAME};
            cursor = TorrilixApplication.getContext().getContentResolver().query(lookupUri, projection, null, null, null);
            if ((null != cursor) && cursor.moveToFirst())
            {
                name = cursor.getString(cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
            }
        }
        finally
        {
            // Closing in finally releases the cursor even when the query throws, and the exception
            // still reaches the caller.
            if (null != cursor)
            {
                cursor.close();
            }
        }
        return name;
    }
}
