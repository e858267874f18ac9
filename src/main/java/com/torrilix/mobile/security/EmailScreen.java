/*
 * Setup step that asks for an e-mail address. doOnCreate prefills an empty field with
 * getDefaultEmail, attaches EmailSubmitClickListener to the finish button, and then puts back any
 * text saved by doOnSaveInstanceState. getDefaultEmail scans the device accounts using
 * isValidEmail, which rejects both malformed addresses and the placeholder default address from
 * resources.
 */
package com.torrilix.mobile.security;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

import unnamed.EmailSubmitClickListener;

public class EmailScreen extends SetupActivity {

	/**
	 * @return {@code true} if {@code emailAddress} is a valid e-mail address, {@code false} otherwise.
	 */
	public static final boolean isValidEmail(final CharSequence emailAddress) {
		boolean result = false;

		// A null argument makes the matcher throw NullPointerException, which is caught so the
		// result is false.
		try {
			result = Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
			// A pattern match is not enough: the placeholder address from
			// prefs_radmin_default_email is also rejected.
			if (result)
				result =
					!emailAddress.equals(TorrilixApplication.getContext().getString(R.string.prefs_radmin_default_email));
		} catch (NullPointerException e) {
			result = false;
		}

		return result;
	}

	/**
	 * @return the default e-mail address, possibly taken from the accounts contained in the device.
	 * Take the first account name that is not the default e-mail address {@code R.string.prefs_radmin_default_email}.
	 */
	public static CharSequence getDefaultEmail() {
		Context context = TorrilixApplication.getContext();
		AccountManager accountManager = AccountManager.get(context);
		Account[] accounts = accountManager.getAccounts();
		CharSequence result =
				TorrilixApplication.getContext().getText(R.string.prefs_radmin_default_email);
		// The first account name that passes isValidEmail wins. Names that aren't addresses, or
		// that equal the placeholder, are skipped, and if no account qualifies the placeholder
		// itself is returned.
		for (Account account : accounts)
			if (isValidEmail(account.name)) {
				result = account.name;
				break;
			}

		return result;
	}

	@Override
	protected boolean isMenuEnabled() {
		return false;
	}

	private static final String SAVED_STATE_KEY_OLD_EMAIL = "oldEmail";

	@Override
	protected void doOnSaveInstanceState(Bundle outState) {
		outState.putString(SAVED_STATE_KEY_OLD_EMAIL, getEmailTextEdit().getText().toString());
	}

	private EditText getEmailTextEdit() {
		EditText result = (EditText)findViewById(R.id.editTextEmail);
		assert result != null;
		return result;
	}

	@Override
	protected final void doOnCreate(final Bundle savedInstanceState) {
		EditText emailTE = getEmailTextEdit();
		if (emailTE.getText().toString().equals(""))
			emailTE.setText(getDefaultEmail());

		Button btnSubmit = (Button)this.findViewById(R.id.btnFinish);
		assert btnSubmit != null;
		btnSubmit.setOnClickListener(new EmailSubmitClickListener(this, emailTE));

		// Because this restore runs after the prefill, a saved value, even an empty one, replaces
		// the default address.
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_KEY_OLD_EMAIL)) {
			String oldEmail = savedInstanceState.getString(SAVED_STATE_KEY_OLD_EMAIL);
			getEmailTextEdit().setText(oldEmail);
		}

	}

	@Override
	protected int getLayout() {
		return R.layout.email_screen;
	}

	@Override
	protected String getLogTag() {
		return EmailScreen.class.getSimpleName();
	}

}
