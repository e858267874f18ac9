package unnamed;

import android.database.ContentObserver;

// We need this class because ContentObserver is an abstract class.
final class ContactObserver extends ContentObserver {

	public ContactObserver() {
		// With a null Handler, onChange runs on a binder thread rather than the main thread.
		super(null);
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		ContactList.reset();
	}
}
