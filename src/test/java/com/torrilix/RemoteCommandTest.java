/*
 * Runs each SMS remote command end to end under Robolectric. Each test stores a password and
 * switches one command on in the default shared preferences, then feeds an incoming SMS through
 * the Host. It then checks what followed: the lock screen, alarm playback and volume, the location
 * reply, the wipe count on the policy shadow, or the last SMS sent. setUp clears the SmsManager
 * shadow's last sent message, so every SMS assertion sees only replies from the current test. The
 * helpers play the admin receiver's broadcasts and typing into the unlock screen, and idle the
 * Host so queued work has run before anything is asserted.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.admin.TorrilixAdminReceiver;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J11: remote SMS commands "<command word>:<password>", delivered to TorrilixSMSReceiver as the
 * system delivers an incoming SMS; the service gets the command through the host.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandTest {

	/**
	 * Used both for setPassword and in every SMS body; at eight characters it is well inside the
	 * 15-character limit that passwordRules checks.
	 */
	private static final String PASSWORD = "secret12";
	/**
	 * Sender of every incoming SMS and the expected destination of every reply.
	 */
	private static final String OWNER = "+436641234567";

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	private Host host;
	private PreferencesManager prefs;
	private ShadowSmsManager sms;

	@Before
	public void setUp() throws Exception {
		// A new Host and a new temporary folder for each test, so nothing on disk carries over
		// between tests.
		host = new Host(RuntimeEnvironment.getApplication(), tempDir.newFolder("updates"));
		prefs = PreferencesManager.getInstance();
		prefs.setSetupCompleted();
		// The default SmsManager's shadow records only the last text sent; clearing it is what
		// lets assertNull prove that a step sent nothing.
		sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void lockShowsTheLockScreenThatOnlyThePasswordReleases() throws Exception {
		prefs.setPassword(PASSWORD);
		// The command must be switched on as well as the password being stored; otherwise the SMS
		// does nothing, as wrongPasswordDisabledCommandOrMalformedSmsDoNothing shows for alarm.
		enable(prefs.getRemoteLockKey());

		host.receiveSms(OWNER, "lock:" + PASSWORD);

		// The lock command has to start RemoteUnlockScreen, which host.next() hands back for the
		// checks below.
		RemoteUnlockScreen screen = host.next();
		assertTrue(prefs.isPhoneLocked());
		KeyguardManager keyguard = (KeyguardManager) host.app.getSystemService(Context.KEYGUARD_SERVICE);
		// While the phone is locked, the system keyguard is expected to be turned off.
		assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		// A wrong password must leave the screen open and the phone locked, and must send no SMS.
		unlock(screen, "wrong1234");
		assertFalse(screen.isFinishing());
		assertTrue(prefs.isPhoneLocked());
		assertNull(sms.getLastSentTextMessageParams());

		unlock(screen, PASSWORD);
		assertTrue(screen.isFinishing());
		assertFalse(prefs.isPhoneLocked());
		assertTrue("the keyguard is on again", shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
		// Only the right password releases the lock and sends the release text to the number that
		// sent the command.
		assertSms(OWNER, screen.getString(R.string.prefs_radmin_lock_released_sms));
	}

	@Test
	public void alarmLocksAndSoundsUntilUnlockOrTimeout() throws Exception {
		prefs.setPassword(PASSWORD);
		enable(prefs.getRemoteAlarmKey());
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		// Starting the alarm stream at 1 lets the test see it raised to the maximum and later put
		// back to exactly 1.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
		int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// Gives ShadowMediaPlayer a 30000 ms entry for the default alarm ringtone, so a player
		// built on that source can be prepared and started.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(host.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(30000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Keeps every player shadow in creation order: index 0 belongs to the first alarm, index 1
		// to the second.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		// ends by the timeout
		host.receiveSms(OWNER, "alarm:" + PASSWORD);
		host.next();
		assertTrue(prefs.isPhoneLocked());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		assertEquals(maxVolume, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// Moves the main looper three minutes forward so the alarm's timeout runs; this passes
		// only if that timeout is at most three minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

		// ends by the unlock
		host.receiveSms(OWNER, "alarm:" + PASSWORD);
		// A second alarm needs a new lock screen and a new player.
		RemoteUnlockScreen screen = host.next();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		unlock(screen, PASSWORD);
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		// Unlocking must also clear the service's static alarmActive flag, not only stop playback.
		assertFalse(TorrilixService.alarmActive);
	}

	@Test
	public void locateAnswersWithAMapsLinkOrTheErrorSms() throws Exception {
		prefs.setPassword(PASSWORD);
		// This command's key is a literal rather than a PreferencesManager getter;
		// RemoteControlTest taps the same key.
		enable("remoteTrackEnabled");
		shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Only GPS is on, so the fix simulated on the GPS provider below is the one the reply
		// uses.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		// a GPS fix
		host.receiveSms(OWNER, "locate:" + PASSWORD);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.2081743);
		fix.setLongitude(16.3738189);
		fix.setTime(System.currentTimeMillis());
		// The shadow delivers the fix to registered listeners; host.idle() then runs the queued
		// reply.
		shadowOf(locations).simulateLocation(fix);
		host.idle();
		assertEquals(OWNER, sms.getLastSentTextMessageParams().getDestinationAddress());
		String text = sms.getLastSentTextMessageParams().getText();
		// The reply must begin with a map query built from the fix, in the form
		// latitude,+longitude; startsWith allows more text after it.
		assertTrue(text, text.startsWith("Located: http://maps.google.at/?q=48.2081743,+16.3738189"));

		// no provider and no last known location
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off and its cached location cleared there is no position to fall back on, so
		// the error text is the reply.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		host.receiveSms(OWNER, "locate:" + PASSWORD);
		assertSms(OWNER, host.app.getString(R.string.track_location_error));
	}

	@Test
	public void wipeWipesTheDeviceOnlyWhileAdminIsActive() throws Exception {
		prefs.setPassword(PASSWORD);
		enable(prefs.getRemoteWipeKey());
		DevicePolicyManager policies = (DevicePolicyManager) host.app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// Recording admin as off first makes the wipe attempt below meet an inactive admin.
		adminEvent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED);

		host.receiveSms(OWNER, "wipe:" + PASSWORD);
		// No wipe happens while admin is off, even with the right password.
		assertEquals(0, shadowOf(policies).getWipeCalledTimes());

		// Admin is granted on the policy shadow and also announced through the enabled broadcast;
		// the second wipe SMS then wipes exactly once.
		shadowOf(policies).setActiveAdmin(new ComponentName(host.app, TorrilixAdminReceiver.class));
		adminEvent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED);
		host.receiveSms(OWNER, "wipe:" + PASSWORD);
		assertEquals(1, shadowOf(policies).getWipeCalledTimes());
	}

	@Test
	public void wrongPasswordDisabledCommandOrMalformedSmsDoNothing() throws Exception {
		prefs.setPassword(PASSWORD);
		enable(prefs.getRemoteLockKey());
		// Three SMS that must not act: a wrong password, a command that is switched off, and an
		// extra colon-separated field.
		host.receiveSms(OWNER, "lock:wrong1234");
		host.receiveSms(OWNER, "alarm:" + PASSWORD); // alarm is not enabled
		host.receiveSms(OWNER, "lock:" + PASSWORD + ":x");
		// No activity started means none of the three opened the lock screen.
		assertNull(shadowOf(host.app).getNextStartedActivity());
		assertFalse(prefs.isPhoneLocked());

		// the command word is matched without regard to case
		host.receiveSms(OWNER, "LoCK:" + PASSWORD);
		assertEquals(RemoteUnlockScreen.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void passwordRules() throws Exception {
		// Only lock is switched on, and no password is stored yet.
		enable(prefs.getRemoteLockKey());
		// without a stored password an SMS is no command: it is left to the SMS app
		host.receiveSms(OWNER, "lock:" + PASSWORD);
		// With no stored password the SMS reaches host.smsApp, which then holds exactly one
		// message.
		assertEquals(1, host.smsApp.size());
		assertNull(shadowOf(host.app).getNextStartedActivity());

		// stored as a hash, which the check of the SMS password must match
		prefs.setPassword(PASSWORD);
		// The stored value differs from the plain text, yet the same plain text in an SMS is still
		// accepted.
		assertNotEquals(PASSWORD, prefs.getRemotePassword());
		host.receiveSms(OWNER, "lock:" + PASSWORD);
		assertEquals(RemoteUnlockScreen.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

		// a password over 15 characters is refused even when it is the stored one
		prefs.setPassword("abcdefgh12345678");
		host.receiveSms(OWNER, "lock:abcdefgh12345678");
		assertNull(shadowOf(host.app).getNextStartedActivity());
	}

	/**
	 * Compares only the last SMS sent, so earlier replies in the same test are not checked here.
	 */
	private void assertSms(String destination, String text) {
		assertEquals(destination, sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(text, sms.getLastSentTextMessageParams().getText());
	}

	/** Switches a remote command on as its checkbox on the remote control screen does. */
	private void enable(String key) {
		// commit() writes synchronously, so the SMS handling that follows already sees the command
		// as on.
		PreferenceManager.getDefaultSharedPreferences(host.app).edit().putBoolean(key, true).commit();
	}

	/** What the system tells the app's device admin receiver. */
	private void adminEvent(String action) {
		// Calls onReceive directly with the action's intent instead of going through a real
		// broadcast.
		new TorrilixAdminReceiver().onReceive(host.app, new Intent(action));
	}

	/** Types the password into the lock screen and presses its unlock button. */
	private void unlock(RemoteUnlockScreen screen, String password) {
		((EditText) screen.findViewById(R.id.passwordRemoteUnlockScreen)).setText(password);
		// Finds the unlock button by its shown text and clicks every Button that carries that
		// text.
		ArrayList<View> views = new ArrayList<>();
		screen.getWindow().getDecorView().findViewsWithText(views, screen.getString(R.string.button_unlock),
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : views) {
			if (view instanceof Button) {
				view.performClick();
			}
		}
		// Idles so the click's effects have finished before the caller asserts.
		host.idle();
	}
}
