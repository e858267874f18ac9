/*
 * Shows the blacklist from DataProvider in a list and lets the user add and remove numbers. Adding
 * starts BlacklistContactPickerScreen for a result under request code 1. onActivityResult turns
 * the returned number into a PhoneNumber, stores it and calls refreshList, which builds a fresh
 * adapter from the current blacklist and posts its installation to the list view. Removing maps
 * the tapped delete button back to its entry and asks for confirmation, with one listener serving
 * both dialog buttons.
 */
package com.torrilix.mobile.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrilix.mobile.security.suite.R;

import java.util.List;

import unnamed.BlacklistAdapterUpdater;
import unnamed.BlacklistDeleteClickListener;
import unnamed.PhoneNumber;
import unnamed.BlacklistEntry;
import unnamed.BlacklistAdapter;
import unnamed.DataProvider;

public class BlacklistNumbersScreen extends ServiceBoundActivity {

	public BlacklistNumbersScreen() {
		super();
	}


	public final ListView getListView() {
		ListView listView = (ListView)findViewById(android.R.id.list);
		assert listView != null;
		return listView;
	}

	/**
	 * onAddClicked passes this request code and onActivityResult matches it; results with any
	 * other code are ignored.
	 */
	private static final int BLACKLIST_NUMBERS_PICKER_SCREEN_REQUEST = 1;

	/* (non-Javadoc)
	 * @see com.torrilix.mobile.security.ServiceBoundActivity#doOnCreate(android.os.Bundle)
	 */
	@Override
	protected final void doOnCreate(Bundle savedInstanceState) {
		refreshList();
	}

	public final void refreshList() {
		List<BlacklistEntry> blacklist =  DataProvider.getInstance().getBlacklist();

		BlacklistAdapter adapter = new BlacklistAdapter(this, blacklist);
		// The adapter is not set directly: a BlacklistAdapterUpdater is posted to the list view's
		// message queue, so the swap runs later on the UI thread.
		getListView().post(new BlacklistAdapterUpdater(this, adapter));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case BLACKLIST_NUMBERS_PICKER_SCREEN_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				// get the chosen phone number (if any)
				String chosenPhoneNumber =
						data.getStringExtra("phoneNumberChosenByUser");
				// The picker only returns RESULT_OK with a non-empty normalized number, but this
				// null check also covers a result that lacks the extra.
				if (chosenPhoneNumber != null) {
					// add a new PhoneNumber object to the blacklist
					PhoneNumber blacklistedPhoneNumber = new PhoneNumber(chosenPhoneNumber);
					DataProvider.getInstance().addToBlacklist(blacklistedPhoneNumber);
					refreshList();
				}
			}
			break;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.blacklist_numbers_screen;
	}

	@Override
	protected String getLogTag() {
		return BlacklistNumbersScreen.class.getSimpleName();
	}

	public void onAddClicked(@SuppressWarnings("unused") final View sender) {
		startActivityForResult(new Intent(this, BlacklistContactPickerScreen.class), BLACKLIST_NUMBERS_PICKER_SCREEN_REQUEST);
	}

	/**
	 * Finds the entry by comparing the clicked button with the delete button of each row currently
	 * shown as a child of the list; child i shows the entry at the first visible position plus i.
	 * When none matches, null is returned, after the assertion fails if assertions are enabled.
	 */
	private BlacklistEntry getBlacklistItemForClickedButton(final ImageButton sender) {
		assert sender != null;
		BlacklistEntry result = null;
		ListView listView = getListView();
		// For example, with first visible position 7, a button found in child 2 maps to adapter
		// item 9.
		for (int i = 0; i < listView.getChildCount(); ++i) {
			LinearLayout rowView = (LinearLayout)listView.getChildAt(i);
			assert rowView != null;
			ImageButton imageButton = (ImageButton)rowView.findViewById(R.id.blacklistDeleteButton);
			assert imageButton != null;
			if (sender == imageButton) {
				result = (BlacklistEntry)getListView().getAdapter().getItem(listView.getFirstVisiblePosition() + i);
				return result;
			}
		}
		assert false;
		return result;
	}

	public void onRemoveClicked(final View sender) {
		assert sender instanceof ImageButton;
		BlacklistEntry selectedBlacklistEntry = getBlacklistItemForClickedButton((ImageButton)sender);
		BlacklistDeleteClickListener blacklistDeleteClickListener = new BlacklistDeleteClickListener(this, selectedBlacklistEntry);
		// The confirmation names the contact when one is known and falls back to the phone
		// number's text otherwise.
		String confirmRemovalMessage = String.format(getString(R.string.remove_blacklist_contact),
				selectedBlacklistEntry.getContactName() != null ?
						selectedBlacklistEntry.getContactName() : selectedBlacklistEntry.getPhoneNumber().toString());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Both buttons share one listener, which is told which button was pressed and holds the
		// entry chosen above.
		builder.setMessage(confirmRemovalMessage)
			   .setPositiveButton(R.string.button_yes, blacklistDeleteClickListener)
			   .setNegativeButton(R.string.button_no, blacklistDeleteClickListener)
			   .show();
	}

}
