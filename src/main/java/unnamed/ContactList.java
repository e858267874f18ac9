/*
 * Builds and caches one BlacklistContact per phone number of every named device contact, plus one
 * with an empty number for named contacts that have none. reset() drops the cache and starts a
 * ContactListLoader thread whose run() calls getContacts(), so the rebuild happens off the
 * caller's thread; both methods lock on the class, so callers wait for a running build.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.torrilix.TorrilixApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the contact list of the blacklist.
 */
public final class ContactList {
  
  /**
   * Raw list of BlacklistContact entries; null means it was never built, was dropped by reset(),
   * or the last build failed.
   */
  private static List contacts;

  /**
   * Clears the cached contacts and reloads them in the background.
   */
  static synchronized void reset() {
    contacts = null;
    // The loader's getContacts() call waits on the class lock until reset() returns, then finds
    // contacts null and rebuilds.
    new ContactListLoader().start();
  }


  /**
   * @return list of contacts.
   */
  @SuppressWarnings("unchecked")
  public static synchronized List getContacts() {
    if (contacts == null) {
      Log.d(ContactList.class.getSimpleName(), "Building contacts list");
      contacts = new ArrayList();

      ContentResolver contentResolver = TorrilixApplication.getContext()
          .getContentResolver();

      Cursor cursor = null;
      Cursor phones = null;
      try {
        cursor = contentResolver.query(Contacts.CONTENT_URI, null, null, null,
            null);
        Log.d(ContactList.class.getSimpleName(), "Retrieved contact cursor");

        if ((cursor != null) && (cursor.getCount() > 0)) {
          while (cursor.moveToNext()) {

            String id = cursor.getString(cursor
                .getColumnIndex(Contacts._ID));
            String name = cursor.getString(cursor
                .getColumnIndex(Contacts.DISPLAY_NAME));

            Log.d(ContactList.class.getSimpleName(), "ID = " + id
                + ", name = " + name);

            if (name != null) {
              // A HAS_PHONE_NUMBER value that does not parse as an integer throws here and ends
              // the build through the catch below.
              int hasPhoneNumber = Integer
                  .parseInt(cursor
                      .getString(cursor
                          .getColumnIndex(Contacts.HAS_PHONE_NUMBER)));
              if (hasPhoneNumber > 0) {
                // One extra query per contact, matching Phone.CONTACT_ID against the contact's
                // _ID.
                phones = contentResolver.query(Phone.CONTENT_URI, null,
                    Phone.CONTACT_ID + " = ?", new String[] { id },
                    null);
                while (phones.moveToNext()) {
                  String num = phones.getString(phones
                      .getColumnIndex(Phone.NUMBER));

                  if (num != null) {
                    contacts.add(new BlacklistContact(num, name));
                  }
                }
                phones.close();
              } else {
                // Contacts without a number still appear, with an empty number string.
                contacts.add(new BlacklistContact("", name));
              }
            }
          }
        }
      } catch (Exception ex) {
        Log.d(ContactList.class.getSimpleName(),
            "Cannot access contact list", ex);
        // Not cached, so the next call tries again.
        final List loaded = contacts;
        contacts = null;
        // The caller gets whatever entries were added before the failure, possibly an empty list.
        return loaded;
      } finally {
        if (cursor != null) {
          cursor.close();
        }

        if (phones != null) {
          phones.close();
        }
      }
    }

    return contacts;
  }

}
