package unnamed;

import android.content.ContentResolver;
import android.provider.ContactsContract;

import com.torrilix.TorrilixApplication;

public final class ContactsWatcher {
	private static final ContactObserver observer=new ContactObserver();

	/**
	 * This method registers the local ContactObserver instance
	 * with the ContentResolver framework so that we get informed
	 * whenever the contacts are modified.
	 */
	public static void registerContactsObserver() {
		ContentResolver resolver=TorrilixApplication.getContext().getContentResolver();
		// With true, changes to any URI below the contacts URI also notify. The reset afterwards
		// makes the list rebuild from current data.
		resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
		ContactList.reset();
	}
}
