/*
 * Exercises the remote control settings screen and the device admin receiver under Robolectric.
 * Tests reach RemoteControlPreferencesScreen through MainScreen or by building it directly, then
 * pass its password dialog. They tap preference rows through the list view by key or title, answer
 * the dialogs and system requests each choice raises, and read the outcome from
 * PreferencesManager. setUp sends the admin-disabled broadcast, so each test starts with admin
 * off; a test that needs admin grants it on the DevicePolicyManager shadow and through the enabled
 * broadcast. The helpers idle the Host after each click so dialogs and started activities are in
 * place before the next step.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torrilix.mobile.security.ChangePasswordScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.RemoteControlHelpScreen;
import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.admin.TorrilixAdminReceiver;
import com.torrilix.mobile.security.common.PreferencesManager;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.PasswordValidator;

/**
 * J10: the remote control settings behind MainScreen's "Remote control" item. J16: deactivating the
 * device admin locks the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {

	/**
	 * Stored by openEntered and by the tests that need a stored password, and typed into dialogs
	 * as the right answer.
	 */
	private static final String PASSWORD = "secret12";

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	private Host host;
	private PreferencesManager prefs;

	@Before
	public void setUp() throws Exception {
		host = new Host(RuntimeEnvironment.getApplication(), tempDir.newFolder("updates"));
		prefs = PreferencesManager.getInstance();
		prefs.setSetupCompleted();
		// the device starts without the app as device admin; the app caches that for the process
		new TorrilixAdminReceiver().onReceive(host.app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void remoteControlItemAsksForThePasswordFirst() throws Exception {
		prefs.setPassword(PASSWORD);
		// MainScreen is built and set up directly, then idled so its menu is ready for clickItem.
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		host.idle();
		Host.clickItem(main, R.id.mainMenuRemoteControl);
		// The settings screen opens with its password dialog already on top, which getLatestDialog
		// picks up.
		RemoteControlPreferencesScreen screen = host.next();

		Dialog dialog = ShadowDialog.getLatestDialog();
		enterPassword(dialog, "wrong1234");
		// A wrong password leaves the dialog open; only the stored one closes it.
		assertTrue("wrong password refused", dialog.isShowing());
		enterPassword(dialog, PASSWORD);
		assertFalse(dialog.isShowing());
		// After the right password the screen stays open for use.
		assertFalse(screen.isFinishing());

		// Cancel leaves the screen
		screen = open();
		// Cancel on a fresh screen finishes it, so the settings can't be used without the
		// password.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void enablesLockAlarmLocateAndWipe() throws Exception {
		// Each command below is switched on through its checkbox row and any dialog or request
		// that follows.
		ActivityController<RemoteControlPreferencesScreen> controller = openEntered();
		RemoteControlPreferencesScreen screen = controller.get();

		// lock: the app must become the default home, which the user picks in the home chooser
		click(screen, prefs.getRemoteLockKey());
		// OK on the lock dialog starts an intent in CATEGORY_HOME, the home chooser.
		clickOk(ShadowDialog.getLatestDialog());
		assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Registering RemoteUnlockScreen as the preferred home plays the user's choice in the
		// chooser; pause and resume then bring the screen back to recheck it.
		host.app.getPackageManager().addPreferredActivity(home, IntentFilter.MATCH_CATEGORY_EMPTY, null,
				new ComponentName(host.app, RemoteUnlockScreen.class));
		controller.pause().resume();
		host.idle();
		assertTrue(prefs.isRemoteLockingEnabled());

		// alarm: the app is the default home now
		click(screen, prefs.getRemoteAlarmKey());
		assertTrue(prefs.isRemoteAlarmEnabled());

		// locate: location is off, so the location settings are offered
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, switching locate on shows a dialog whose OK opens the location source
		// settings; tracking is still recorded as on.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		click(screen, "remoteTrackEnabled");
		clickOk(ShadowDialog.getLatestDialog());
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());
		assertTrue(prefs.isRemoteTrackingEnabled());

		// wipe: device admin is requested; the system grants it
		click(screen, prefs.getRemoteWipeKey());
		// Wipe starts ACTION_ADD_DEVICE_ADMIN for a result, naming the app's own admin receiver.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
		ComponentName admin = new ComponentName(host.app, TorrilixAdminReceiver.class);
		assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		// The grant is set on the policy shadow and announced to the receiver before RESULT_OK is
		// delivered, so the screen finds admin active when the result comes in.
		shadowOf((DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		new TorrilixAdminReceiver().onReceive(host.app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED));
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, null);
		controller.pause().resume();
		host.idle();
		assertTrue(prefs.isRemoteWipeEnabled());
		// Lock stays on after the wipe flow.
		assertTrue(prefs.isRemoteLockingEnabled());
		// Coming back from the admin request must not show the password dialog again.
		assertNull("no password asked on return", dialogShowing());
	}

	@Test
	public void wipeAndLockAreSwitchedOffWithoutAdminOrHome() throws Exception {
		ActivityController<RemoteControlPreferencesScreen> controller = openEntered();
		RemoteControlPreferencesScreen screen = controller.get();
		// The wipe request is never answered and no preferred home is set for lock, so after
		// resume both are off.
		click(screen, prefs.getRemoteWipeKey());
		click(screen, prefs.getRemoteLockKey());
		clickOk(ShadowDialog.getLatestDialog());
		controller.pause().resume();
		host.idle();
		assertFalse(prefs.isRemoteWipeEnabled());
		// The checkbox itself must show off, not only the stored flag.
		assertFalse(((CheckBoxPreference) screen.findPreference(prefs.getRemoteWipeKey())).isChecked());
		assertFalse(prefs.isRemoteLockingEnabled());
	}

	@Test
	public void changePasswordNeedsTheOldOne() throws Exception {
		RemoteControlPreferencesScreen screen = openEntered().get();
		// The row with key passwordPref opens ChangePasswordScreen.
		click(screen, "passwordPref");
		ChangePasswordScreen change = host.next();

		// A wrong old password is refused and the stored password still checks as the old one.
		changePassword(change, "wrong1234", "newpass99", "newpass99");
		assertRefused(change, R.string.error_old_password_not_correct);
		assertTrue(PasswordValidator.checkPassword(PASSWORD));

		// The right old password with the same new password typed twice is accepted.
		changePassword(change, PASSWORD, "newpass99", "newpass99");
		assertEquals(change.getString(R.string.password_successfully_changed), message());
		assertTrue(PasswordValidator.checkPassword("newpass99"));
		assertFalse(PasswordValidator.checkPassword(PASSWORD));
		// OK on the success message finishes the change screen.
		clickOk(ShadowDialog.getLatestDialog());
		assertTrue(change.isFinishing());
	}

	@Test
	public void emailIsCheckedBeforeItIsStored() throws Exception {
		RemoteControlPreferencesScreen screen = openEntered().get();
		EditTextPreference email = (EditTextPreference) screen.findPreference("remoteEmail");

		click(screen, "remoteEmail");
		// A text that is not an address is refused with a message, and the stored email stays the
		// empty string.
		email.getEditText().setText("not an address");
		clickOk(ShadowDialog.getLatestDialog());
		assertEquals(screen.getString(R.string.email_not_valid), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals("", prefs.getRemoteEmail());

		click(screen, "remoteEmail");
		// Spaces around the address are trimmed before it is stored.
		email.getEditText().setText(" owner@example.com ");
		clickOk(ShadowDialog.getLatestDialog());
		assertEquals("owner@example.com", prefs.getRemoteEmail());
	}

	@Test
	public void helpScreenListsTheCommands() throws Exception {
		RemoteControlPreferencesScreen screen = openEntered().get();
		// The help row is found by its title, not by a key.
		clickTitled(screen, screen.getString(R.string.prefs_remote_help_title));
		RemoteControlHelpScreen help = host.next();
		String commands = ((TextView) help.findViewById(R.id.textViewRemoteCommands)).getText().toString();
		String password = help.getString(R.string.remote_command_password);
		for (String word : new String[] {"lock", "alarm", "locate", "wipe"}) {
			// Each of the four command words must appear followed by a colon and the placeholder
			// string for the password.
			assertTrue(commands, commands.contains(word + ":" + password));
		}
	}

	@Test
	public void deactivatingTheAdminLocksThePhoneWhenAPasswordIsSet() throws Exception {
		TorrilixAdminReceiver receiver = new TorrilixAdminReceiver();
		Intent request = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED);

		// With no stored password, a disable request neither starts an activity nor locks the
		// phone.
		receiver.onDisableRequested(host.app, request);
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertFalse(prefs.isPhoneLocked());

		prefs.setPassword(PASSWORD);
		receiver.onDisableRequested(host.app, request);
		// Once a password is stored, the same request locks the phone and opens the lock screen
		// with its password field.
		assertTrue(prefs.isPhoneLocked());
		RemoteUnlockScreen lock = host.next();
		assertNotNull(lock.findViewById(R.id.passwordRemoteUnlockScreen));
	}

	/** Starts the remote control screen as MainScreen does. */
	private RemoteControlPreferencesScreen open() throws Exception {
		// Goes through host.launch, as opposed to openEntered, which builds the activity itself.
		return host.launch(new Intent(host.app, RemoteControlPreferencesScreen.class));
	}

	/** Starts the remote control screen and enters the right password. */
	private ActivityController<RemoteControlPreferencesScreen> openEntered() {
		// The password is stored first because the dialog checks what is typed against it.
		prefs.setPassword(PASSWORD);
		ActivityController<RemoteControlPreferencesScreen> controller = Robolectric
				.buildActivity(RemoteControlPreferencesScreen.class, new Intent(host.app, RemoteControlPreferencesScreen.class))
				.setup();
		host.idle();
		// Right after setup the latest dialog is the password dialog.
		enterPassword(ShadowDialog.getLatestDialog(), PASSWORD);
		return controller;
	}

	private void enterPassword(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.editTextPassword)).setText(password);
		// Types the text and presses OK, then idles so a refusal or a dismissal has happened
		// before the caller checks.
		dialog.findViewById(R.id.btnOk).performClick();
		host.idle();
	}

	private void changePassword(ChangePasswordScreen screen, String old, String first, String second) {
		((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.editTextPassword)).setText(first);
		((EditText) screen.findViewById(R.id.editTextPassword2)).setText(second);
		// Fills the old password and both new fields, then presses next.
		screen.findViewById(R.id.btn_next).performClick();
		host.idle();
	}

	/** The refusal message is shown; OK closes it. */
	private void assertRefused(ChangePasswordScreen screen, int message) {
		assertEquals(screen.getString(message), message());
		clickOk(ShadowDialog.getLatestDialog());
		// Robolectric's showDialog prepares a dialog only when it creates it, so the next message
		// needs a new one
		screen.removeDialog(1);
	}

	/**
	 * Reads android.R.id.message from the dialog now showing; it throws if no dialog is showing.
	 */
	private static String message() {
		Dialog dialog = dialogShowing();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void clickOk(Dialog dialog) {
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles so whatever the positive button starts is done before returning.
		host.idle();
	}

	private static Dialog dialogShowing() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Gives null when the latest dialog has been dismissed, so callers can assert that nothing
		// is showing.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Taps the preference's row in the screen's list, as the user does. */
	private void click(PreferenceActivity screen, String key) {
		tap(screen, screen.findPreference(key));
	}

	private void clickTitled(PreferenceActivity screen, String title) {
		// Taps every row whose title matches; String.valueOf turns a null title into "null"
		// instead of throwing.
		ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (title.equals(String.valueOf(((Preference) adapter.getItem(i)).getTitle()))) {
				tap(screen, (Preference) adapter.getItem(i));
			}
		}
	}

	private void tap(PreferenceActivity screen, Preference preference) {
		ListAdapter adapter = screen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == preference) {
				// Clicks the row at its list position with the adapter's id, then stops at the
				// first match.
				screen.getListView().performItemClick(null, i, adapter.getItemId(i));
				host.idle();
				return;
			}
		}
		// Fails, naming the key, when the preference has no row in the screen's list.
		throw new AssertionError("not shown: " + preference.getKey());
	}
}
