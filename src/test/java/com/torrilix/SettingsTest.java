/*
 * Checks under Robolectric that settings changed on PreferencesScreen are stored in
 * PreferencesManager and become AlarmManager alarms that start TorrilixService once the screen is
 * paused. Each test opens MainScreen and reaches the settings screen through the intent MainScreen
 * started. It then edits the preferences, pauses the screen and inspects the preferences and the
 * shadow alarm list. setUp marks setup completed and reports external storage as mounted before
 * any activity is built, and alarm() finds an alarm by the action of the service intent it
 * carries.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.PreferencesScreen;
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
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowEnvironment;


import unnamed.ScanMethod;
import unnamed.UpdateInterval;

/** J8 settings: PreferencesScreen shows the settings, and leaving it makes the service apply them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * One day in milliseconds, 86,400,000: the expected repeat of a "daily" alarm, and half of it,
	 * 43,200,000, for "12hours".
	 */
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	private Host host;
	private Application app;
	private MainScreen main;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Each test gets a new "updates" folder from the rule, handed to Host.
		host = new Host(app, tempDir.newFolder("updates"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// As SetupTest shows, MainScreen starts the wizard's LicenseScreen while setup is
		// incomplete, so without this nextSettingsScreen would find that intent instead of
		// PreferencesScreen.
		PreferencesManager.getInstance().setSetupCompleted();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * Job: the "Settings" item opens the screen with the stored values; the changed scan method,
	 * intervals, protection, roaming and signature QA are stored and applied when the screen is
	 * left: the scan and update are scheduled.
	 */
	@Test
	public void settingsChosenOnScreenAreAppliedOnLeaving() throws Exception {
		PreferencesManager prefs = PreferencesManager.getInstance();
		// Stored off first, so the assertion below proves the checkbox shows the stored value, and
		// checking it later is a real change.
		prefs.setProtectionMode(false);
		openMainScreen();
		// The click is sent to outerContainer inside the Settings item, not to the item view
		// itself.
		main.findViewById(R.id.mainMenuSettings).findViewById(R.id.outerContainer).performClick();
		// MainScreen only records the start intent; the settings screen exists once
		// nextSettingsScreen builds it.
		ActivityController<PreferencesScreen> screen = nextSettingsScreen();

		CheckBoxPreference protection = (CheckBoxPreference) screen.get().findPreference("protectionMode");
		assertFalse("protection shown on although stored off", protection.isChecked());
		((ListPreference) screen.get().findPreference("scanMethod")).setValue("FULL");
		((ListPreference) screen.get().findPreference("autoscanPeriod")).setValue("daily");
		((ListPreference) screen.get().findPreference("autoUpdatePeriod")).setValue("12hours");
		protection.setChecked(true);
		((CheckBoxPreference) screen.get().findPreference("connectDuringRoaming")).setChecked(true);
		((CheckBoxPreference) screen.get().findPreference("sigqaActive")).setChecked(true);
		// Pausing stands for leaving the screen; nothing is checked until after the pause and
		// host.idle().
		screen.pause();
		host.idle();

		assertEquals(ScanMethod.FULL, prefs.getScanMethod());
		assertTrue(prefs.connectDuringRoaming());
		assertTrue(prefs.isSigQaActive());
		ScheduledAlarm scan = alarm(TorrilixService.ACTION_SCAN);
		assertNotNull("no scheduled scan", scan);
		// "daily" must give DAY_MS, 86,400,000 ms.
		assertEquals(DAY_MS, scan.interval);
		assertEquals(AlarmManager.RTC_WAKEUP, scan.type);
		// The alarm's PendingIntent must target TorrilixService itself, not just carry the scan
		// action.
		assertEquals(TorrilixService.class.getName(),
				shadowOf(scan.operation).getSavedIntent().getComponent().getClassName());
		ScheduledAlarm update = alarm(TorrilixService.ACTION_UPDATE);
		assertNotNull("no scheduled update", update);
		// "12hours" must give DAY_MS / 2, 43,200,000 ms.
		assertEquals(DAY_MS / 2, update.interval);
		assertTrue(prefs.isProtectionActivated());
	}

	/** "Never" chosen through the options menu's Settings cancels the scheduled scan and update. */
	@Test
	public void neverCancelsScheduledScanAndUpdate() throws Exception {
		// Both intervals are set to daily and ACTION_APPLY_SETTINGS is sent straight to the
		// service, so both alarms exist before the screen is opened, as the next two assertions
		// confirm.
		PreferencesManager.getInstance().setAutoScanInterval(UpdateInterval.getDaily());
		PreferencesManager.getInstance().setAutoUpdateInterval(UpdateInterval.getDaily());
		app.startService(new Intent(app, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS));
		host.idle();
		assertNotNull(alarm(TorrilixService.ACTION_SCAN));
		assertNotNull(alarm(TorrilixService.ACTION_UPDATE));

		openMainScreen();
		// This path goes through the options menu rather than the Settings list item used in the
		// other test.
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		ActivityController<PreferencesScreen> screen = nextSettingsScreen();
		((ListPreference) screen.get().findPreference("autoscanPeriod")).setValue("never");
		((ListPreference) screen.get().findPreference("autoUpdatePeriod")).setValue("never");
		screen.pause();
		host.idle();

		// alarm() returns null only when no scheduled alarm carries the action, so "never" must
		// remove the alarm, not just change it.
		assertNull("scan still scheduled", alarm(TorrilixService.ACTION_SCAN));
		assertNull("update still scheduled", alarm(TorrilixService.ACTION_UPDATE));
	}

	private void openMainScreen() {
		// setup() runs the whole create/start/resume lifecycle; the activity is kept in main for
		// later clicks.
		main = Robolectric.buildActivity(MainScreen.class).setup().get();
		host.idle();
	}

	private ActivityController<PreferencesScreen> nextSettingsScreen() {
		// getNextStartedActivity removes the intent it returns, so each call sees the next started
		// screen only once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(PreferencesScreen.class.getName(), intent.getComponent().getClassName());
		// The settings screen is built from the recorded intent so it gets whatever MainScreen put
		// in it; the controller is returned so callers can pause it.
		ActivityController<PreferencesScreen> screen = Robolectric.buildActivity(PreferencesScreen.class, intent).setup();
		host.idle();
		return screen;
	}

	/** The alarm whose PendingIntent starts the service with the given action, or null. */
	private ScheduledAlarm alarm(String action) {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The first alarm in list order whose intent action matches wins; alarms without a
		// PendingIntent are skipped.
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (alarm.operation != null && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}
}
