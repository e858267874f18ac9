/*
 * Drives the database update from MainScreen and from the service under Robolectric. Each test
 * writes an android.vdb into the folder handed to Host, starts an update and passes host.await a
 * condition. It then checks the stored version and dates, the dialogs, the notification and the
 * stored infections. Outcomes are read from the dialog with id 9, which assertProgressShown
 * requires to be a ProgressDialog, from the AVDBUpdater and VirusScanner singletons through the
 * ErrorCount and RescanWatch listeners, and from host.updateServer's last query. setUp marks setup
 * completed and fills each test's fresh preferences from the installed VDB.
 */
package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.torrilix.mobile.security.AboutScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.PreferencesScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.updater.AVDBUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DataProvider;
import unnamed.Infection;
import unnamed.ScanListener;
import unnamed.ScanSummary;
import unnamed.UpdateListener;
import unnamed.UpdateMode;

/** J4 AV-database update: MainScreen "Update" item, and the rescan of stored infections after it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/** the test signatures of the asset VDB (version 57) */
	private static final String SIGNATURES = "255 EICAR-Test-File 58354f2150254041505b345c505a58353428505e2937434329377d2445494341522d5354414e444152442d414e544956495255532d544553542d46494c452124482b482a\n"
			+ "1001 Android.Test.Dummy 544f5252494c49582d544553542d5349474e4154555245\n";
	/** new in version 58: the ASCII marker TORRILIX-NEW-SIGNATURE */
	private static final String NEW_SIGNATURE = "1002 Android.Test.New 544f5252494c49582d4e45572d5349474e4154555245\n";

	/**
	 * The rule gives each test new folders; a test's android.vdb goes in its "updates" subfolder,
	 * which Host receives.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Application app;
	private Host host;
	private File updates;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		updates = temp.newFolder("updates");
		host = new Host(app, updates);
		// Without this, MainScreen would start the setup wizard instead of staying in front.
		PreferencesManager.getInstance().setSetupCompleted();
		// a new process reads the installed VDB's version when AVDBUpdater loads; in this JVM it is
		// loaded once for all tests, so each test's fresh preferences are filled the same way here
		AVDBUpdater.getInstance().isVdbReady();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** J4: a newer VDB is downloaded, its version and date shown, and the stored infections rescanned. */
	@Test
	public void manualUpdateLoadsNewerDatabaseAndRescans() throws Exception {
		// 58, created 2024-07-01 12:00:00 UTC
		String newer = "58 07E80701000C0000\n" + SIGNATURES + NEW_SIGNATURE;
		// The server copy is version 58, one above the installed 57 the other tests keep, and
		// holds SIGNATURES plus NEW_SIGNATURE.
		write(new File(updates, "android.vdb"), newer);
		// This content is expected not to match after the update, so its stored infection must be
		// dropped by the rescan.
		File cleaned = write(temp.newFile("cleaned.bin"), "no longer infected");
		// This content is expected to still match, so its infection must survive the rescan.
		File still = write(temp.newFile("still.bin"), "TORRILIX-TEST-SIGNATURE");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", cleaned.getPath(), "");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", still.getPath(), "");
		// a file the engine cannot read ("ERROR 3") is kept: a failed rescan does not count as clean
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", new File(temp.getRoot(), "gone.bin").getPath(), "");
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		// RescanWatch registers itself when constructed, so it exists before the click and cannot
		// miss the rescan's end.
		RescanWatch rescan = new RescanWatch();

		Host.clickItem(main, R.id.mainMenuUpdate);
		assertProgressShown(main);
		host.idle();
		// Passes host.await the flag that onInfectedRescanCompleted sets.
		host.await(() -> rescan.done);

		// (removeDialog under Robolectric forgets the dialog without dismissing it)
		assertNull(shadowOf(main).getDialogById(9));
		assertEquals(58, PreferencesManager.getInstance().getVDBVersion());
		// Date.UTC counts years from 1900 and months from zero, so these arguments must match the
		// creation stamp in the header written above.
		assertEquals(Date.UTC(124, 6, 1, 12, 0, 0), PreferencesManager.getInstance().getVDBCreationDate());
		assertNotNull(PreferencesManager.getInstance().getVDBLastUpdate());
		assertTrue(Host.infoLine(main, R.id.mainMenuUpdate).startsWith("Database 58 of "));
		// The notification is expected only because the database changed; the up-to-date test
		// asserts it is absent.
		assertNotNull(host.notifications().getNotification(R.id.update_notification));
		// the infection whose file no longer matches is dropped
		List<String> paths = new ArrayList<>();
		for (Infection infection : Host.infections()) {
			paths.add(infection.getPath());
		}
		// Two remain: still.bin and gone.bin; only cleaned.bin is gone.
		assertEquals(2, paths.size());
		assertTrue(paths.contains(still.getPath()));
		assertFalse(paths.contains(cleaned.getPath()));

		// The About screen must show the new version too, not just the main item's info line.
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AboutScreen about = host.next();
		assertEquals("58", ((TextView) about.findViewById(R.id.about_version_avdb)).getText().toString());
	}

	/** J4: nothing newer on the server: completed, not updated, last-update time refreshed. */
	@Test
	public void manualUpdateWhenUpToDate() throws Exception {
		write(new File(updates, "android.vdb"), "57 07E8060F00120000\n" + SIGNATURES);
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		// Fresh preferences have no last-update time, so the later >= before check proves it was
		// written.
		assertNull(PreferencesManager.getInstance().getVDBLastUpdate());
		long before = System.currentTimeMillis();

		Host.clickItem(main, R.id.mainMenuUpdate);
		Dialog progress = assertProgressShown(main);
		host.idle();
		host.await(() -> shadowOf(main).getDialogById(9) == null);

		// The latest dialog is still the progress one, so no error dialog followed it.
		assertEquals("no error dialog", progress, ShadowDialog.getLatestDialog());
		// The query must carry the installed version 57.
		assertTrue(host.updateServer.getLastQuery().contains(".57&D="));
		assertEquals(57, PreferencesManager.getInstance().getVDBVersion());
		assertTrue(PreferencesManager.getInstance().getVDBLastUpdate() >= before);
		assertTrue(Host.infoLine(main, R.id.mainMenuUpdate).startsWith("Database 57 of "));
		// Nothing new was loaded, so no update notification.
		assertNull(host.notifications().getNotification(R.id.update_notification));
	}

	/** J4: no network, or roaming while connectDuringRoaming is off: one error, its dialog, and no request. */
	@Test
	public void manualUpdateWithoutNetworkOrWhileRoamingShowsError() throws Exception {
		write(new File(updates, "android.vdb"), "57 07E8060F00120000\n" + SIGNATURES);
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored for the roaming case and the final update.
		android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

		ErrorCount errors = new ErrorCount();
		// Registered on the singleton and removed before counting, so the final, allowed update is
		// not counted.
		AVDBUpdater.getInstance().addListener(errors);

		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertUpdateRefused(main);

		shadowOf(connectivity).setActiveNetworkInfo(network);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setIsNetworkRoaming(true);
		assertUpdateRefused(main);
		AVDBUpdater.getInstance().removeListener(errors);
		// Exactly two errors: one without a network, one while roaming.
		assertEquals("one error each", 2, errors.count.get());

		// roaming allowed in the settings: the update goes ahead
		PreferencesScreen settings = Robolectric.buildActivity(PreferencesScreen.class).setup().get();
		((CheckBoxPreference) settings.findPreference("connectDuringRoaming")).setChecked(true);
		// Roaming is still on; only the preference changed, and it was checked on the settings
		// screen without pausing it.
		Host.clickItem(main, R.id.mainMenuUpdate);
		host.idle();
		host.await(() -> shadowOf(main).getDialogById(9) == null);
		assertNotNull(host.updateServer.getLastQuery());
		assertNotNull(PreferencesManager.getInstance().getVDBLastUpdate());
	}

	/**
	 * VdbUpdateTask result codes -1 (server unreachable) and -3 (bad database): the update ends,
	 * but neither the database version nor the last-update time changes.
	 */
	@Test
	public void failedDownloadsChangeNothing() throws Exception {
		// Version 59 with one signature line whose data field is not hex, the database the doc
		// comment calls bad.
		write(new File(updates, "android.vdb"), "59 07E80701000C0000\n1003 Broken.Signature zz\n");

		// The first update reaches the server, as the next assertion checks, and gets the bad
		// file.
		startUpdate();
		assertTrue(host.updateServer.getLastQuery() != null);
		// With the server stopped, the second update cannot reach it.
		host.updateServer.stop();
		startUpdate();

		// Both failures leave the installed 57 and no last-update time.
		assertEquals(57, PreferencesManager.getInstance().getVDBVersion());
		assertNull(PreferencesManager.getInstance().getVDBLastUpdate());
	}

	private void startUpdate() throws InterruptedException {
		// The update is started through the service, not MainScreen, and the method returns only
		// when AVDBUpdater reports it is no longer running.
		app.startService(new Intent(app, TorrilixService.class).setAction(TorrilixService.ACTION_START_UPDATE));
		host.idle();
		host.await(() -> !AVDBUpdater.getInstance().isRunning());
	}

	private static Dialog assertProgressShown(MainScreen main) {
		// The dialog with id 9 must be a showing ProgressDialog right after the click.
		Dialog progress = shadowOf(main).getDialogById(9);
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		return progress;
	}

	private void assertUpdateRefused(MainScreen main) throws InterruptedException {
		Host.clickItem(main, R.id.mainMenuUpdate);
		assertProgressShown(main);
		host.idle();
		// Waits for both the progress dialog to be removed and the updater to stop, so the latest
		// dialog read next is the error.
		host.await(() -> shadowOf(main).getDialogById(9) == null && !AVDBUpdater.getInstance().isRunning());
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		assertEquals(app.getString(R.string.update_error_no_internet_connection), shadowOf(error).getMessage().toString());
		// Dismissed so a second call reads its own new error dialog.
		error.dismiss();
		// A refused update must send no request and record no update time.
		assertNull(host.updateServer.getLastQuery());
		assertNull(PreferencesManager.getInstance().getVDBLastUpdate());
	}

	/** Counts the update errors told to listeners. */
	private static final class ErrorCount implements UpdateListener {
		final AtomicInteger count = new AtomicInteger();

		@Override
		public void onUpdateStarted(UpdateMode mode) {}

		@Override
		public void onUpdateCompleted(boolean updated, UpdateMode mode) {}

		@Override
		public void onUpdateError(UpdateMode mode) {
			// Only errors are counted; start and completion are ignored.
			count.incrementAndGet();
		}
	}

	/** Tells when the rescan of the stored infections has ended. */
	private static final class RescanWatch implements ScanListener {
		/**
		 * volatile so the write in the callback is seen by whichever thread evaluates the await
		 * condition.
		 */
		volatile boolean done;

		RescanWatch() {
			VirusScanner.getInstance().addListener(this);
		}

		@Override
		public void onInfectedRescanCompleted() {
			done = true;
			// Unregisters on the first completion so the singleton scanner does not keep this
			// listener for later tests.
			VirusScanner.getInstance().removeListener(this);
		}

		@Override
		public void onScanStarted() {}

		@Override
		public void onScanCompleted() {}

		@Override
		public void onScanProgress(ScanSummary summary) {}

		@Override
		public void onVirusFound(String signature, String path, String name, String pkg, int id) {}

		@Override
		public void onScanError(String message) {}

		@Override
		public void onVirusRemoved() {}
	}

	private static File write(File file, String text) throws Exception {
		// Written as US-ASCII bytes, with no byte-order mark or multi-byte characters.
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

}
