package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrilix.mobile.security.CreatePasswordScreen;
import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.SetupSummary;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.PasswordValidator;
import unnamed.ScanHistory;
import unnamed.ScanMethod;
import unnamed.SetupFlow;
import unnamed.SuiteFactory;

/**
 * The app's start and the first-run setup wizard (J1): licence, password, e-mail, summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host(RuntimeEnvironment.getApplication(), tmp.newFolder("updates"));
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** The application and the launcher come up, and the launcher starts the wizard's first screen. */
	@Test
	public void appStartsWithTheSetupWizard() throws Exception {
		assertTrue(host.app instanceof TorrilixApplication);
		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		assertTrue(host.launch(launcher) instanceof MainScreen);
		assertEquals(LicenseScreen.class.getName(), shadowOf(host.app).peekNextStartedActivity().getComponent().getClassName());
	}

	/** J1: the whole wizard from the launcher to MainScreen, with the home question on the summary. */
	@Test
	public void firstRunSetupStoresChoicesAndStartsProtection() throws Exception {
		Robolectric.buildActivity(MainScreen.class).setup();
		host.idle();

		LicenseScreen license = next(LicenseScreen.class);
		Button accept = license.findViewById(R.id.acceptButton);
		host.await(accept::isEnabled);
		assertTrue(accept.isEnabled());
		assertTrue(((TextView) license.findViewById(R.id.textViewLicense)).getText().toString().contains("LICENCE AGREEMENT"));
		accept.performClick();
		assertEquals(List.of(TorrilixService.ACTION_UPDATE), sentActions());

		CreatePasswordScreen password = next(CreatePasswordScreen.class);
		host.await(() -> PreferencesManager.getInstance().getVDBLastUpdate() != null);
		assertNotNull("the first database update ran", PreferencesManager.getInstance().getVDBLastUpdate());
		type(password, R.id.editTextPassword, "secret12");
		type(password, R.id.editTextPassword2, "secret12");
		password.findViewById(R.id.btn_next).performClick();

		EmailScreen email = next(EmailScreen.class);
		type(email, R.id.editTextEmail, " owner@example.org ");
		email.findViewById(R.id.btnFinish).performClick();

		SetupSummary summary = next(SetupSummary.class);
		assertFalse(PreferencesManager.getInstance().isSetupCompleted());
		// the app is not the default home yet, so the summary asks to make it so
		AlertDialog home = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(home.isShowing());
		assertEquals(summary.getString(R.string.prefs_remote_lock_box_message), shadowOf(home).getMessage().toString());
		home.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle();
		assertTrue(PreferencesManager.getInstance().hasUserBeenAskedForHome());
		assertTrue(shadowOf(host.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		new Instrumentation().callActivityOnResume(summary);
		assertFalse("asked only once", home.isShowing());
		summary.findViewById(R.id.btnFinish).performClick();

		assertTrue(PreferencesManager.getInstance().isSetupCompleted());
		assertTrue(PasswordValidator.checkPassword("secret12"));
		assertEquals("owner@example.org", PreferencesManager.getInstance().getRemoteEmail());
		List<Intent> sent = shadowOf(host.app).getAllStartedServices();
		assertEquals(List.of(TorrilixService.ACTION_APPLY_SETTINGS, TorrilixService.ACTION_SCAN), sentActions());
		assertEquals(ScanMethod.QUICK.ordinal(), sent.get(1).getIntExtra(TorrilixService.EXTRA_SCAN_METHOD, -1));
		Intent main = shadowOf(host.app).peekNextStartedActivity();
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		next(MainScreen.class);
		assertNull("the wizard does not start again", shadowOf(host.app).peekNextStartedActivity());
		host.await(() -> ScanHistory.getLastScanTime() != null);
		assertNotNull("the quick scan ran", ScanHistory.getLastScanTime());
		assertEquals(ScanMethod.QUICK, PreferencesManager.getInstance().getLastScanMethod());
	}

	/** Accept starts an update only while no database update has happened yet, and goes on either way. */
	@Test
	public void acceptStartsNoUpdateOnceTheDatabaseWasUpdated() throws Exception {
		PreferencesManager.getInstance().setVDBLastUpdate(System.currentTimeMillis());
		LicenseScreen license = host.launch(new Intent(host.app, LicenseScreen.class));
		Button accept = license.findViewById(R.id.acceptButton);
		host.await(accept::isEnabled);
		accept.performClick();
		assertEquals(List.of(), sentActions());
		next(CreatePasswordScreen.class);
	}

	/**
	 * An invalid password, or two that differ, is refused: the field shakes and a message says why.
	 * The field being typed in keeps the focus when the screen is recreated, e.g. on rotation.
	 */
	@Test
	public void passwordStepRefusesAnInvalidOrMismatchedPair() throws Exception {
		assertPasswordsRefused("abc1", "abc1", R.id.editTextPassword, R.string.password_not_valid);
		assertPasswordsRefused("secret12", "secret13", R.id.editTextPassword2, R.string.passwords_do_not_match);
		assertEquals("", PreferencesManager.getInstance().getRemotePassword());

		ActivityController<CreatePasswordScreen> controller = Robolectric.buildActivity(CreatePasswordScreen.class).setup();
		controller.get().findViewById(R.id.editTextPassword2).requestFocus();
		controller.recreate();
		assertTrue(controller.get().findViewById(R.id.editTextPassword2).isFocused());
	}

	/** An invalid address, and the placeholder the field starts with, are refused (shake + dialog). */
	@Test
	public void emailStepRefusesAnInvalidAddress() throws Exception {
		EmailScreen screen = host.launch(new Intent(host.app, EmailScreen.class));
		EditText field = screen.findViewById(R.id.editTextEmail);
		assertEquals(screen.getString(R.string.prefs_radmin_default_email), field.getText().toString());
		for (String address : new String[] {field.getText().toString(), "owner@", "owner example.org"}) {
			field.setText(address);
			field.clearAnimation();
			screen.findViewById(R.id.btnFinish).performClick();
			assertNotNull(address + " shakes", field.getAnimation());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(screen.getString(R.string.email_not_valid), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertNull(address + " refused", shadowOf(host.app).peekNextStartedActivity());
		}
		assertEquals("", PreferencesManager.getInstance().getRemoteEmail());
	}

	/**
	 * Back on the first step leaves the app (SetupExitHandler); on a later step it goes back one
	 * step; on the summary it is ignored until setup is complete. Robolectric keeps no task, so
	 * that the exit also closes MainScreen below cannot be seen here; the first-step rule can.
	 */
	@Test
	public void backLeavesOnlyFromTheFirstStep() throws Exception {
		SetupFlow flow = SuiteFactory.createSetupFlow();
		LicenseScreen license = host.launch(new Intent(host.app, LicenseScreen.class));
		assertTrue(flow.isFirstStep(license));
		license.onBackPressed();
		assertTrue(license.isFinishing());

		CreatePasswordScreen password = host.launch(new Intent(host.app, CreatePasswordScreen.class));
		assertFalse(flow.isFirstStep(password));
		password.onBackPressed();
		assertTrue(password.isFinishing());

		SetupSummary summary = host.launch(new Intent(host.app, SetupSummary.class));
		summary.onBackPressed();
		assertFalse(summary.isFinishing());
		assertFalse(PreferencesManager.getInstance().isSetupCompleted());
	}

	/** PasswordValidator: 6 to 15 characters with at least one letter and one digit. */
	@Test
	public void passwordRules() {
		assertTrue(PasswordValidator.isValidPassword("abc123"));
		assertTrue(PasswordValidator.isValidPassword("abcdefghijklm12"));
		assertTrue(PasswordValidator.isValidPassword("1A2B3C"));
		assertFalse(PasswordValidator.isValidPassword("abc12"));
		assertFalse(PasswordValidator.isValidPassword("abcdefghijklmn12"));
		assertFalse(PasswordValidator.isValidPassword("abcdefgh"));
		assertFalse(PasswordValidator.isValidPassword("12345678"));
		assertFalse(PasswordValidator.isValidPassword(""));
	}

	/**
	 * A fresh screen for each pair: Robolectric's showDialog calls onPrepareDialog only when it
	 * creates the dialog, so a second refusal on one screen would show the first message.
	 */
	private void assertPasswordsRefused(String first, String second, int faultyField, int message) throws Exception {
		CreatePasswordScreen screen = host.launch(new Intent(host.app, CreatePasswordScreen.class));
		type(screen, R.id.editTextPassword, first);
		type(screen, R.id.editTextPassword2, second);
		screen.findViewById(R.id.btn_next).performClick();
		assertNotNull("the faulty field shakes", screen.findViewById(faultyField).getAnimation());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(screen.getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertNull("no next step", shadowOf(host.app).peekNextStartedActivity());
	}

	/** The actions of the intents sent to the service and not yet delivered to it. */
	private List<String> sentActions() {
		List<String> actions = new ArrayList<>();
		for (Intent intent : shadowOf(host.app).getAllStartedServices()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	private <T extends Activity> T next(Class<T> expected) throws Exception {
		Activity next = host.next();
		assertNotNull("expected " + expected.getSimpleName(), next);
		assertEquals(expected, next.getClass());
		return expected.cast(next);
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}
}
