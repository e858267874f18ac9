/*
 * Robolectric tests check MainScreen once setup is marked completed: the info lines and status bar
 * filled on resume, the options menu and the screens it opens, the Explore link, and the order of
 * SecurityStatus levels. Each test gets a new host with a temporary updates folder and stores
 * state through PreferencesManager, ScanHistory and DataProvider before building the screen. Menus
 * are built by calling the activity's callbacks directly on a RoboMenu, and started screens are
 * collected with host.next. The licence is switched by setting the store's answer and awaiting
 * LicenseManager, and the finally block puts it back to unlicensed.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilix.mobile.security.AboutScreen;
import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.PreferencesScreen;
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
import org.robolectric.fakes.RoboMenu;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.StoreLicensingService;
import unnamed.DataProvider;
import unnamed.LicenseManager;
import unnamed.PhoneNumber;
import unnamed.SafetyLevel;
import unnamed.ScanHistory;
import unnamed.ScanMethod;
import unnamed.SecurityStatus;
import unnamed.UpdateInterval;

/**
 * MainScreen once setup is complete: the status overview (J2), the options menu (J13) and
 * Explore (J15), and the security status rules the status bar rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host(RuntimeEnvironment.getApplication(), tmp.newFolder("updates"));
		PreferencesManager.getInstance().setSetupCompleted();
	}

	@After
	public void tearDown() throws Exception {
		// Stopping the host ends anything the screens started, so later tests begin clean.
		host.stop();
	}

	/** J2: resume fills the six info lines and the status bar from the stored state. */
	@Test
	public void resumeShowsStoredState() throws Exception {
		PreferencesManager prefs = PreferencesManager.getInstance();
		ScanHistory.recordLastScan(ScanMethod.FULL, 0);
		long created = 1718474400000L; // 2024-06-15 18:00 UTC
		prefs.setVDBVersion(58);
		prefs.setVDBCreationDate(created);
		// With the last update set two hours back, the line reads "2 hours, 0 minutes ago" as long
		// as the test reaches the check within a minute.
		prefs.setVDBLastUpdate(System.currentTimeMillis() - 2 * HOUR);
		PhoneNumber caller = new PhoneNumber("+4312345678");
		DataProvider.getInstance().addToBlacklist(caller);
		// One blacklisted number with one logged hit gives the count shown as "1 message blocked".
		DataProvider.getInstance().logBlacklistHit(caller);

		ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
		host.idle();
		MainScreen main = controller.get();
		// Peeking rather than taking leaves the queue as it is, and null shows a completed setup
		// starts no wizard.
		assertNull("no setup wizard", shadowOf(host.app).peekNextStartedActivity());
		assertEquals("Last full scan: 0 minutes ago", Host.infoLine(main, R.id.mainMenuScan));
		// The expected date uses a default SimpleDateFormat, so it follows the test machine's
		// locale and time zone just as the screen's text does.
		assertEquals("Database 58 of " + new SimpleDateFormat().format(new Date(created)) + ", updated 2 hours, 0 minutes ago",
				Host.infoLine(main, R.id.mainMenuUpdate));
		assertEquals("No infections found", Host.infoLine(main, R.id.mainMenuQuarantine));
		assertEquals("Real-time protection is off", Host.infoLine(main, R.id.mainMenuSettings));
		assertEquals("Remote control is off", Host.infoLine(main, R.id.mainMenuRemoteControl));
		assertEquals("1 message blocked", Host.infoLine(main, R.id.mainMenuBlacklist));
		// Nothing is licensed yet, so the status bar shows the licence message.
		assertEquals(main.getString(R.string.status_partly_license), statusText(main));

		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", tmp.newFile("dummy").getPath(), "");
		// Pausing and resuming refills the lines, so the new infection shows without rebuilding
		// the activity; an infection outranks the licence message.
		controller.pause().resume();
		host.idle();
		assertEquals("1 infection found", Host.infoLine(main, R.id.mainMenuQuarantine));
		assertEquals(main.getString(R.string.status_infected), statusText(main));
	}

	/** J13: the options menu offers License, Settings, About and Delete (off with nothing to delete); the first three open their screens. */
	@Test
	public void optionsMenu() throws Exception {
		PreferencesManager.getInstance().setVDBVersion(57);
		MainScreen main = host.launch(new Intent(host.app, MainScreen.class));
		// The menu is filled and prepared by calling the activity's own callbacks; preparing is
		// what disables Delete while there are no infections.
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onPrepareOptionsMenu(menu);
		assertEquals("Licence", menu.getItem(0).getTitle().toString());
		assertEquals("Settings", menu.getItem(1).getTitle().toString());
		assertEquals("About", menu.getItem(2).getTitle().toString());
		assertEquals("Remove infections", menu.getItem(3).getTitle().toString());
		assertFalse("nothing to delete", menu.findItem(R.id.menu_delete).isEnabled());

		LicenseScreen license = select(main, menu, R.id.menu_license);
		// Opened from the menu, the licence screen hides its accept buttons.
		assertEquals(View.GONE, license.findViewById(R.id.acceptButtonContainer).getVisibility());
		assertTrue(select(main, menu, R.id.menu_settings) instanceof PreferencesScreen);
		AboutScreen about = select(main, menu, R.id.menu_about);
		assertEquals("1.0", text(about, R.id.about_version_product));
		assertEquals("57", text(about, R.id.about_version_avdb));
		assertEquals(PreferencesManager.getInstance().getEngineVersion(), text(about, R.id.about_version_engine));
		// The engine line must hold a real version, not the all-zero one.
		assertFalse("0.0.0.0".equals(text(about, R.id.about_version_engine)));
		// The OS line joins the release name and the SDK level with an underscore.
		assertEquals(Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT, text(about, R.id.about_version_os));
		assertEquals("No valid licence", text(about, R.id.about_license));
	}

	/** J15: Explore opens the products page. */
	@Test
	public void exploreOpensTheProductsPage() throws Exception {
		MainScreen main = host.launch(new Intent(host.app, MainScreen.class));
		// The click goes to the item's outer container, which holds the click handler, not to the
		// item view itself.
		main.findViewById(R.id.mainMenuExplore).findViewById(R.id.outerContainer).performClick();
		Intent intent = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://www.example.com/products"), intent.getData());
	}

	/**
	 * SecurityStatus: infected before unlicensed before protection off before no automatic
	 * updates before safe.
	 */
	@Test
	public void securityStatusLevels() throws Exception {
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Unlicensed with nothing else set gives NotSafe and the licence message.
		assertStatus(SafetyLevel.NotSafe, R.string.status_partly_license);
		setLicensed(true);
		try {
			assertStatus(SafetyLevel.Safe, R.string.status_safe);
			// Once licensed, turning automatic updates off lowers Safe to PartiallySafe.
			prefs.setAutoUpdateInterval(UpdateInterval.getNever());
			assertStatus(SafetyLevel.PartiallySafe, R.string.status_partly_no_autoupdates);
			prefs.setProtectionMode(false);
			// Protection off outranks missing automatic updates, so its message replaces the
			// update message while the level stays the same.
			assertStatus(SafetyLevel.PartiallySafe, R.string.status_partly_no_protection);
			DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", tmp.newFile("dummy").getPath(), "");
			// An infection outranks everything else and brings the level back to NotSafe.
			assertStatus(SafetyLevel.NotSafe, R.string.status_infected);
		} finally {
			// Restored in finally so a failing assertion cannot leave the app licensed.
			setLicensed(false);
		}
	}

	/** Lets the store stand-in answer as asked and has the app check its licence again. */
	private void setLicensed(boolean licensed) throws InterruptedException {
		host.store.setResponseCode(licensed ? StoreLicensingService.LICENSED : StoreLicensingService.NOT_LICENSED);
		// Called for the recheck it starts; its return value is not needed.
		LicenseManager.getInstance().isActive();
		host.await(() -> LicenseManager.isLicensed() == licensed);
		// Repeated after the wait so that a wait which ended without reaching the wanted state
		// fails here with both values shown.
		assertEquals(licensed, LicenseManager.isLicensed());
	}

	private void assertStatus(SafetyLevel level, int message) {
		SecurityStatus status = SecurityStatus.createCurrentStatus();
		assertEquals(host.app.getString(message), status.getMessage());
		assertEquals(level, status.getLevel());
	}

	/** Selects a menu item and starts the screen it asks for. */
	private <T extends Activity> T select(MainScreen main, Menu menu, int item) throws Exception {
		// The selection is handled directly, and host.next returns the activity it started; a
		// screen of another type fails with a ClassCastException where the result is assigned.
		main.onOptionsItemSelected(menu.findItem(item));
		return host.next();
	}

	private static String statusText(MainScreen main) {
		ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.statusBar)).getChildAt(0);
		// Depends on the status bar layout: its first child is a group whose second child holds
		// the message text.
		return ((TextView) bar.getChildAt(1)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
