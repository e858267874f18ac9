/*
 * Drives the blacklist feature end to end under Robolectric, with a Host that runs the app's
 * service, delivers SMS and answers licence checks. Before each test, setUp marks setup done with
 * a password, grants the phone-state permission and registers an SMS service so that replies can
 * be sent. Each test then switches settings on, adds numbers or feeds SMS, and checks the stored
 * preferences, the numbers list, the hit count and the reply sent. The helpers tap preference rows
 * by key and confirm dialogs. Each ends with host.idle, so queued work and service starts have run
 * before anything is asserted.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.torrilix.mobile.security.BlacklistContactPickerScreen;
import com.torrilix.mobile.security.BlacklistNumbersScreen;
import com.torrilix.mobile.security.BlacklistPreferencesScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import stubs.StoreLicensingService;
import unnamed.BlacklistEntry;
import unnamed.BlacklistHandler;
import unnamed.DataProvider;
import unnamed.LicenseManager;
import unnamed.PhoneNumber;

/**
 * J12: the blacklist settings behind MainScreen's "Blacklist" item, its numbers screen, and the
 * handling of an SMS from a listed number.
 */
@RunWith(RobolectricTestRunner.class)
public class BlacklistTest {

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	/**
	 * Built anew for each test in setUp and stopped in tearDown.
	 */
	private Host host;
	private PreferencesManager prefs;
	/**
	 * Its last multipart params are the blacklist reply, or null when none was sent since the last
	 * clear.
	 */
	private ShadowSmsManager sms;

	@Before
	public void setUp() throws Exception {
		host = new Host(RuntimeEnvironment.getApplication(), tempDir.newFolder("updates"));
		prefs = PreferencesManager.getInstance();
		// MainScreen, built by some tests, opens its menu only once setup counts as completed.
		prefs.setSetupCompleted();
		prefs.setPassword("secret12");
		// granted on installation at the app's target SDK; the own number is read for the reply
		shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Robolectric's device has no SMS service, which SmsManager.divideMessage asks for the
		// subscription; a default one answers as a phone with one SIM does
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		sms = shadowOf(SmsManager.getDefault());
		// Each test starts with no recorded reply.
		sms.clearLastSentMultipartTextMessageParams();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void blacklistItemOpensTheSettings() throws Exception {
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		host.idle();
		Host.clickItem(main, R.id.mainMenuBlacklist);
		// Built from the intent that the menu click started, keeping the controller so the screen
		// can be recreated below.
		ActivityController<BlacklistPreferencesScreen> controller = Robolectric
				.buildActivity(BlacklistPreferencesScreen.class, shadowOf(host.app).getNextStartedActivity()).setup();
		BlacklistPreferencesScreen screen = controller.get();
		// The management row stays hidden while the blacklist is off.
		assertFalse(shown(screen, "blacklistManagement"));

		click(screen, "blacklistActive");
		assertTrue(prefs.isBlacklistActive());
		assertTrue(shown(screen, "blacklistManagement"));
		// The blockSMS row appears only once smsAction is also on.
		assertFalse(shown(screen, "blockSMS"));

		click(screen, "smsAction");
		assertTrue(prefs.isBlacklistSmsActionSet());
		// Turning smsAction on pops a cost warning, which is confirmed before going on.
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.prefs_blacklist_sms_cost_warning),
				((TextView) warning.findViewById(android.R.id.message)).getText().toString());
		clickOk(warning);

		click(screen, "blockSMS");
		((EditTextPreference) screen.findPreference("blockSMS")).getEditText().setText("Not now.");
		// recreated, e.g. on rotation, the screen shows the preference's dialog again
		controller.recreate();
		host.idle();
		screen = controller.get();
		// The edit dialog is restored after recreation, and OK stores the text typed before it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickOk(ShadowDialog.getLatestDialog());
		assertEquals("Not now.", prefs.getBlacklistBlockSMS());

		click(screen, "blacklistActive");
		assertFalse(prefs.isBlacklistActive());
		// Switching the blacklist off hides the dependent rows again.
		assertFalse(shown(screen, "smsAction"));
	}

	@Test
	public void numbersAreAddedTypedOrPickedAndRemoved() throws Exception {
		// Written straight to the shared preferences before the screen is launched, so the screen
		// opens with it on.
		enable("blacklistActive");
		BlacklistPreferencesScreen settings = host.launch(new Intent(host.app, BlacklistPreferencesScreen.class));
		click(settings, "blacklistManagement");
		BlacklistNumbersScreen numbers = host.next();

		add(numbers, "+43 (664) 555-1234");
		add(numbers, "Ann <+43 1 2345678>"); // what choosing a contact puts into the field
		// Numbers are stored normalised: "+43 (664) 555-1234" loses its spaces, brackets and dash
		// to give "+436645551234", and only the number inside the brackets of the contact form is
		// kept.
		assertEquals(Set.of("+436645551234", "+4312345678"), listed(numbers));

		ListView list = numbers.getListView();
		// Rows are found by the number they show, since the list order is not asserted.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.textViewBlacklistItemNumber)).getText().toString().equals("+436645551234")) {
				row.findViewById(R.id.blacklistDeleteButton).performClick();
			}
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls, with idling, until the list has dropped the entry.
		host.await(() -> listed(numbers).size() == 1);
		assertEquals(Set.of("+4312345678"), listed(numbers));
		// The entry is also gone from the store, not only from the list.
		assertFalse(DataProvider.getInstance().isBlacklisted(new PhoneNumber("+436645551234")));

		// scrolled down, a row's delete button removes the entry that this row shows
		for (int n = 10; n < 40; n++) {
			// Adds 30 numbers with distinct two-digit suffixes 10 to 39, so the list holds 31
			// entries.
			DataProvider.getInstance().addToBlacklist(new PhoneNumber("+436991234" + n));
		}
		numbers.refreshList();
		host.idle();
		list.setSelection(list.getCount() - 1);
		host.idle();
		// Once scrolled, child index 1 no longer shows adapter position 1, so a delete button
		// bound to the wrong position would remove a different number.
		assertTrue(list.getFirstVisiblePosition() > 0);
		View row = list.getChildAt(1);
		String shown = ((TextView) row.findViewById(R.id.textViewBlacklistItemNumber)).getText().toString();
		row.findViewById(R.id.blacklistDeleteButton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 31 entries minus the deleted one leaves 30.
		host.await(() -> listed(numbers).size() == 30);
		assertFalse(shown, listed(numbers).contains(shown));
	}

	@Test
	public void smsFromAListedNumberIsBlockedCountedAndAnsweredWhenLicensed() throws Exception {
		enable("blacklistActive");
		enable("smsAction");
		// Matches the incoming "+436997654321" because both end in the same seven digits, 7654321,
		// though their prefixes differ.
		DataProvider.getInstance().addToBlacklist(new PhoneNumber("0664 7654321"));
		licence(StoreLicensingService.LICENSED);
		// The hit count can carry over from earlier tests, so it is compared against this
		// baseline.
		int hits = BlacklistHandler.getBlacklistHitCount();

		// the last seven digits decide
		host.receiveSms("+436997654321", "Buy now!");
		// An empty smsApp list means a receiver aborted the ordered broadcast before it reached
		// the SMS app.
		assertTrue("blocked", host.smsApp.isEmpty());
		ShadowSmsManager.TextMultipartParams reply = sms.getLastSentMultipartTextMessageParams();
		assertEquals("+436997654321", reply.getDestinationAddress());
		assertEquals(host.app.getString(R.string.blacklist_default_sms_response), String.join("", reply.getParts()));
		assertEquals(hits + 1, BlacklistHandler.getBlacklistHitCount());
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		String line = Host.infoLine(main, R.id.mainMenuBlacklist);
		// The info line begins with the new count, for example "1 message" when the baseline was
		// 0.
		assertTrue(line, line.startsWith((hits + 1) + " message"));

		sms.clearLastSentMultipartTextMessageParams();
		// The last seven digits, 7654320, differ in the final digit, so this message passes: it is
		// delivered, not answered and not counted.
		host.receiveSms("+436647654320", "Hello");
		assertEquals(1, host.smsApp.size());
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertEquals(hits + 1, BlacklistHandler.getBlacklistHitCount());
	}

	@Test
	public void atMostOneHundredRepliesADay() throws Exception {
		enable("blacklistActive");
		enable("smsAction");
		DataProvider.getInstance().addToBlacklist(new PhoneNumber("+436761112233"));
		licence(StoreLicensingService.LICENSED);
		int hits = BlacklistHandler.getBlacklistHitCount();

		host.receiveSms("+436761112233", "one");
		assertTrue(sms.getLastSentMultipartTextMessageParams() != null);
		// Runs for i = 1 to 99, so with the first reply the day's count reaches 100.
		for (int i = 1; i < 100; i++) {
			prefs.incrementBlockSmsCount(); // as 99 more replies today do
		}
		sms.clearLastSentMultipartTextMessageParams();
		host.receiveSms("+436761112233", "two");
		// Past the daily limit no reply is sent, yet the message is still blocked and counted,
		// which gives hits + 2.
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertTrue("still blocked", host.smsApp.isEmpty());
		assertEquals(hits + 2, BlacklistHandler.getBlacklistHitCount());
	}

	@Test
	public void smsFromAListedNumberWhileUnlicensedAsksForALicenceRecheck() throws Exception {
		enable("blacklistActive");
		enable("smsAction");
		DataProvider.getInstance().addToBlacklist(new PhoneNumber("+436769998877"));
		licence(StoreLicensingService.NOT_LICENSED);
		int hits = BlacklistHandler.getBlacklistHitCount();
		// Baseline, so that only a check caused by this SMS is awaited.
		int checks = host.store.getCheckCount();

		host.receiveSms("+436769998877", "Buy now!");
		host.await(() -> host.store.getCheckCount() > checks);
		assertTrue("licence rechecked", host.store.getCheckCount() > checks);
		assertNull(sms.getLastSentMultipartTextMessageParams());
		assertEquals(hits, BlacklistHandler.getBlacklistHitCount());
		// Without a licence the message is neither blocked, counted nor answered.
		assertEquals("not blocked", 1, host.smsApp.size());
	}

	/** The store answers the given code to the licence recheck the service makes. */
	private void licence(int code) throws Exception {
		host.store.setResponseCode(code);
		int checks = host.store.getCheckCount();
		// Host.idle hands this startService intent to the service, which then asks the store.
		host.app.startService(new Intent(host.app, TorrilixService.class).setAction(TorrilixService.ACTION_CHECK_LICENSE));
		// Waits for both the store call and the resulting licence state, since the check answers
		// asynchronously.
		host.await(() -> host.store.getCheckCount() > checks
				&& LicenseManager.isLicensed() == (code == StoreLicensingService.LICENSED));
		assertEquals(code == StoreLicensingService.LICENSED, LicenseManager.isLicensed());
	}

	/** Switches a setting on as its checkbox on the blacklist screen does. */
	private void enable(String key) {
		// commit writes at once, so the value is present before the next step reads it.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(key, true).commit();
	}

	/** Adds a number through the Add button and the picker screen. */
	private void add(BlacklistNumbersScreen numbers, String typed) throws Exception {
		ArrayList<View> buttons = new ArrayList<>();
		// The Add button is found by its label text.
		numbers.getWindow().getDecorView().findViewsWithText(buttons, numbers.getString(R.string.button_add),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// The numbers screen started the picker for a result, so the picker is launched from that
		// same intent.
		ShadowActivity.IntentForResult request = shadowOf(numbers).getNextStartedActivityForResult();
		BlacklistContactPickerScreen picker = host.launch(request.intent);
		((TextView) picker.findViewById(R.id.blacklistContactPickerTextView)).setText(typed);
		buttons.clear();
		picker.getWindow().getDecorView().findViewsWithText(buttons, picker.getString(R.string.button_ok),
				View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		// OK finishes the picker, and its result is then handed back to the numbers screen as the
		// system does.
		assertTrue(picker.isFinishing());
		shadowOf(numbers).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		host.idle();
	}

	/** The numbers the list shows. */
	private static Set<String> listed(BlacklistNumbersScreen numbers) {
		Set<String> result = new HashSet<>();
		ListAdapter adapter = numbers.getListView().getAdapter();
		// An adapter that is not yet set gives an empty set.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			result.add(((BlacklistEntry) adapter.getItem(i)).getPhoneNumber().toString());
		}
		return result;
	}

	private void clickOk(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
	}

	private static boolean shown(PreferenceActivity screen, String key) {
		// A key counts as shown only if the root adapter currently lists that preference.
		ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				return true;
			}
		}
		return false;
	}

	/** Taps the preference's row in the screen's list, as the user does. */
	private void click(PreferenceActivity screen, String key) {
		ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// Taps the row at adapter position i with no view, as a user tap does, then runs
				// the resulting work.
				screen.getListView().performItemClick(null, i, adapter.getItemId(i));
				host.idle();
				return;
			}
		}
		// Fails at once if the preference is not listed, instead of letting the test go on without
		// the tap.
		throw new AssertionError("not shown: " + key);
	}

}
