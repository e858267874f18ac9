/*
 * Tests manual scans and signature QA against the scanning engine, using installed packages and
 * files on emulated external storage. Gate registers as a VirusScanner listener and can hold a
 * scan inside onScanStarted until the test counts down open. That lets the test look at the
 * running scan's progress bar and notification, or stop the scan part-way. Gate also records
 * completion and the row ids passed to onVirusFound. Results are read back through
 * Host.infections, the notification shadow and MainScreen's info lines; tearDown opens any gate
 * still held before stopping the Host.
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
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.PreferencesScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.LabServer;
import unnamed.DataProvider;
import unnamed.Infection;
import unnamed.ScanListener;
import unnamed.ScanMethod;
import unnamed.ScanSummary;

/** J3 manual scan (MainScreen "Scan" item) and J9 signature QA. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/**
	 * As the assertions show, content holding this text is reported as Android.Test.Dummy with id
	 * 1001, which is stored as hex "3e9".
	 */
	private static final String SIGNATURE = "TORRILIX-TEST-SIGNATURE";
	/**
	 * As the assertions show, content holding this text is reported as EICAR-Test-File, with its
	 * id stored as hex "ff".
	 */
	private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private Application app;
	private Host host;
	/** holds a scan at its start until opened */
	private Gate gate;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app, temp.newFolder("updates"));
		PreferencesManager.getInstance().setSetupCompleted();
	}

	@After
	public void tearDown() throws Exception {
		if (gate != null) {
			// Frees a scan still held in onScanStarted; otherwise its thread would stay blocked in
			// open.await().
			gate.open.countDown();
		}
		host.stop();
	}

	/** J3: Scan item, full scan of two apps and three files: progress bar, ongoing notification, each hit stored with an alert, last-scan line. */
	@Test
	public void fullScanFromMainScreenStoresEachHit() throws Exception {
		// The full scan meets five infected items: two installed packages and three files on
		// storage, counting test.bin, which holds only SIGNATURE.
		File apk = write(temp.newFile("infected.apk"), "apk " + SIGNATURE);
		host.install("com.example.infected", apk);
		host.install("com.example.eicar", write(temp.newFile("eicar.apk"), EICAR));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		File download = write(new File(storage, "Download/eicar.com"), EICAR);
		write(new File(storage, "Download/test.bin"), SIGNATURE);
		write(new File(storage, "DCIM/eicar.txt"), EICAR);
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		// The Gate is made before the click so its listener is registered when the scan starts.
		gate = new Gate();

		Host.clickItem(main, R.id.mainMenuScan);
		// The list item is picked by the enum's ordinal, so the dialog's items must follow
		// ScanMethod's order.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(ScanMethod.FULL.ordinal());
		// Waits until onScanStarted has run; the scan is now blocked in it.
		host.await(() -> gate.started.getCount() == 0);
		// held at its start: the scan UI is open and the ongoing notification shown
		assertEquals(View.VISIBLE, main.findViewById(R.id.scanProgressBar).getVisibility());
		Notification progress = host.notifications().getNotification(R.id.scan_notification);
		assertNotNull(progress);
		// The progress notification must carry FLAG_ONGOING_EVENT while the scan runs.
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		gate.open.countDown();
		// Opening the gate lets the scan run to the end, which onScanCompleted marks.
		host.await(() -> gate.completed);

		assertEquals(View.GONE, main.findViewById(R.id.scanProgressBar).getVisibility());
		List<Infection> rows = Host.infections();
		// Five rows: two packages plus three files.
		assertEquals(5, rows.size());
		Infection pkg = find(rows, apk.getPath());
		assertEquals("Android.Test.Dummy", pkg.getVirusName());
		// "3e9" is 1001 in hex: 3×256 + 14×16 + 9 = 1001.
		assertEquals("3e9", pkg.getSignatureId());
		assertEquals("com.example.infected", pkg.getPackageName());
		Infection file = find(rows, download.getPath());
		assertEquals("EICAR-Test-File", file.getVirusName());
		assertEquals("ff", file.getSignatureId());
		// A file hit has an empty package name rather than null.
		assertEquals("", file.getPackageName());
		// every alert is still there once the scan has ended: none took another notification's id
		for (Infection row : rows) {
			// Each alert's id is notification_virus_found plus the row's id.
			assertNotNull(host.notifications().getNotification(R.id.notification_virus_found + row.getId()));
		}
		assertEquals(ScanMethod.FULL, PreferencesManager.getInstance().getLastScanMethod());
		assertTrue(Host.infoLine(main, R.id.mainMenuScan).startsWith("Last full scan:"));
		// The quarantine line gives the number of stored rows.
		assertEquals("5 infections found", Host.infoLine(main, R.id.mainMenuQuarantine));
	}

	/** J3: tapping the progress bar or "Scan" during a scan offers to stop it; No keeps it, Yes stops it. */
	@Test
	public void stopScanFromProgressBarOrScanItem() throws Exception {
		host.install("com.example.infected", write(temp.newFile("infected.apk"), SIGNATURE));
		MainScreen main = host.launch(new Intent(app, MainScreen.class));
		gate = new Gate();
		Host.clickItem(main, R.id.mainMenuScan);
		// A quick scan of the one installed package, held at its start by the gate.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(ScanMethod.QUICK.ordinal());
		host.await(() -> gate.started.getCount() == 0);

		// Tapping the progress bar during a scan asks whether to stop it.
		main.findViewById(R.id.scanProgressBar).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(app.getString(R.string.scan_confirm_stop_scan_message), shadowOf(confirm).getMessage().toString());
		// No keeps the scan running, so the bar stays visible.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.idle();
		assertEquals(View.VISIBLE, main.findViewById(R.id.scanProgressBar).getVisibility());

		// During a scan the Scan item shows the same confirmation instead of the method choice.
		Host.clickItem(main, R.id.mainMenuScan);
		confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle();
		assertEquals(View.GONE, main.findViewById(R.id.scanProgressBar).getVisibility());
		// the held scan goes on and must find nothing more
		gate.open.countDown();
		// Waits until the AsyncTask pool has no active task, that is until the released scan has
		// finished.
		host.await(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		assertEquals(0, Host.infections().size());
		// The stopped scan must also release the engine.
		assertFalse(VirusScanner.isInitialized());
	}

	/** J9: with signature QA on, the detections of a scan are reported to the lab server after it. */
	@Test
	public void signatureQaReportsDetectionsAfterScan() throws Exception {
		// QA is switched on through the settings screen's checkbox.
		PreferencesScreen settings = Robolectric.buildActivity(PreferencesScreen.class).setup().get();
		((CheckBoxPreference) settings.findPreference("sigqaActive")).setChecked(true);
		File apk = write(temp.newFile("infected.apk"), SIGNATURE);
		host.install("com.example.infected", apk);

		app.startService(new Intent(app, TorrilixService.class).setAction(TorrilixService.ACTION_SCAN)
				.putExtra(TorrilixService.EXTRA_SCAN_METHOD, ScanMethod.QUICK.ordinal()));
		host.idle();
		// Waits until the lab server has received at least one form.
		host.await(() -> !host.labServer.getForms().isEmpty());

		LabServer.Form form = host.labServer.getForms().get(0);
		// Form fields are numbered from 1 per detection, and sigid is sent in decimal here while
		// the stored row keeps hex.
		assertEquals("1001", form.get("sigid.1"));
		assertEquals(apk.getPath(), form.get("path.1"));
		assertEquals("com.example.infected", form.get("filename.1"));
		assertEquals(String.valueOf(apk.length()), form.get("filesize.1"));
		assertTrue(form.get("crc64.1").startsWith("0x"));
		// There is no second entry because only one detection was made.
		assertNull(form.get("sigid.2"));
		assertEquals("1", form.get("module"));
		assertEquals("57", form.get("vdb"));
		assertEquals(app.getPackageName(), form.get("binaryname"));
		assertEquals("ANDROID", form.get("osname"));
	}

	/**
	 * Engine answers while scanning: "ERROR n" (a missing file, a directory) and a clean "OK" store
	 * nothing and do not stop the scan; a hit "<name> <decimal id>" is stored with the id in hex. A
	 * quick scan leaves external storage alone. A hit found again is not stored again and reported
	 * with no row id (-1). A cancel once the scan has ended leaves a running rescan alone.
	 */
	@Test
	public void quickScanStoresOnlyHitsOfInstalledPackages() throws Exception {
		// A missing file, a directory and a clean file must store nothing and must not stop the
		// scan.
		host.install("com.example.missing", new File(temp.getRoot(), "gone.apk"));
		host.install("com.example.directory", temp.newFolder("dir.apk"));
		host.install("com.example.clean", write(temp.newFile("clean.apk"), "nothing here"));
		File eicar = write(temp.newFile("eicar.apk"), EICAR);
		host.install("com.example.eicar", eicar);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A quick scan must leave this storage file alone even though it holds SIGNATURE.
		write(new File(Environment.getExternalStorageDirectory(), "sd.bin"), SIGNATURE);
		gate = new Gate();
		// The gate is opened at once, so the scan is not held; only its completion is waited on.
		gate.open.countDown();

		VirusScanner.getInstance().scan(ScanMethod.QUICK);
		host.await(() -> gate.completed);

		List<Infection> rows = Host.infections();
		assertEquals(1, rows.size());
		assertEquals(eicar.getPath(), rows.get(0).getPath());
		// "ff" is 255 in hex.
		assertEquals("ff", rows.get(0).getSignatureId());
		assertEquals("com.example.eicar", rows.get(0).getPackageName());

		// A row for another file is added by hand; the second quick scan then finds the eicar
		// package again and must not store it twice, so 1 + 1 = 2 rows.
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", temp.newFile("other.bin").getPath(), "");
		gate = new Gate();
		gate.open.countDown();
		VirusScanner.getInstance().scan(ScanMethod.QUICK);
		host.await(() -> gate.completed);
		// Exactly one hit is reported, carrying -1 because no new row was stored.
		assertEquals(List.of(-1), gate.ids);
		assertEquals(2, Host.infections().size());

		// startRescan returns true and keeps the engine; cancelScan now, after the scan has ended,
		// must leave it in use.
		assertTrue(VirusScanner.getInstance().startRescan());
		VirusScanner.getInstance().cancelScan();
		assertTrue("the rescan still holds the engine", VirusScanner.isInitialized());
	}

	/**
	 * Scan listener that blocks the scan thread at its start until open is counted down, and
	 * records what the scan reports.
	 */
	private static final class Gate implements ScanListener {
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch open = new CountDownLatch(1);
		/**
		 * Volatile because the scan thread sets it while the test thread polls it in host.await.
		 */
		volatile boolean completed;
		/**
		 * Copy-on-write because ids are added on the scan thread and read on the test thread.
		 */
		final List<Integer> ids = new CopyOnWriteArrayList<>();

		Gate() {
			// Registers in the constructor, so a Gate must be made before the scan it watches
			// starts.
			VirusScanner.getInstance().addListener(this);
		}

		@Override
		public void onScanStarted() {
			started.countDown();
			try {
				// Blocks the scan thread; on interruption it restores the interrupt flag and lets
				// the scan continue.
				open.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		@Override
		public void onScanCompleted() {
			completed = true;
			// Unregisters itself so it does not watch the next scan;
			// quickScanStoresOnlyHitsOfInstalledPackages makes a new Gate for its second scan.
			VirusScanner.getInstance().removeListener(this);
		}

		@Override
		public void onScanProgress(ScanSummary summary) {}

		@Override
		public void onVirusFound(String signature, String path, String name, String pkg, int id) {
			ids.add(id);
		}

		@Override
		public void onInfectedRescanCompleted() {}

		@Override
		public void onScanError(String message) {}

		@Override
		public void onVirusRemoved() {}
	}

	private static File write(File file, String text) throws Exception {
		// Creates parent folders such as Download and DCIM, then writes the text as US_ASCII
		// bytes.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	private static Infection find(List<Infection> rows, String path) {
		for (Infection row : rows) {
			if (row.getPath().equals(path)) {
				return row;
			}
		}
		// Fails with the path and the row count when no stored row has that path.
		throw new AssertionError("no infection stored for " + path + " in " + rows.size() + " rows");
	}
}
