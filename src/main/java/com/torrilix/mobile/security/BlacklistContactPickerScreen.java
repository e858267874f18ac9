/*
 * Lets the user type or pick a contact and returns the normalized phone number to the caller as an
 * activity result. doOnCreate attaches an autocomplete adapter over ContactList.getContacts(), and
 * the OK handler reads the same text view.
 */
package com.torrilix.mobile.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.torrilix.mobile.security.suite.R;

import unnamed.ContactPickerAdapter;
import unnamed.BlacklistContact;
import unnamed.ContactList;

public class BlacklistContactPickerScreen extends ServiceBoundActivity {

	@Override
	protected int getLayout() {
		return R.layout.blacklist_contact_picker_screen;
	}

	/* (non-Javadoc)
	 * @see com.torrilix.mobile.security.ServiceBoundActivity#doOnCreate(android.os.Bundle)
	 */
	@Override
	protected final void doOnCreate(Bundle savedInstanceState) {
		AutoCompleteTextView actv = (AutoCompleteTextView)findViewById(R.id.blacklistContactPickerTextView);
		assert actv != null;
		ContactPickerAdapter contactPickerAdapter =
				new ContactPickerAdapter(this, ContactList.getContacts());
		actv.setAdapter(contactPickerAdapter);
	}

	public void onOkButtonClicked(@SuppressWarnings("unused") final View view) {
		AutoCompleteTextView actv = (AutoCompleteTextView)findViewById(R.id.blacklistContactPickerTextView);
		assert actv != null;
		// If the input normalizes to the empty string, the screen stays open and no result is set,
		// so the user has to enter something else or go back.
		String phoneNumber = BlacklistContact.normalizePhoneNumber(actv.getText().toString());
		if (!phoneNumber.equals("")) {
			Intent intent = getIntent();
			// This extra key must match the one BlacklistNumbersScreen reads in onActivityResult.
			intent.putExtra("phoneNumberChosenByUser", phoneNumber);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected String getLogTag() {
		return BlacklistContactPickerScreen.class.getSimpleName();
	}

}
