package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.service.TorrilixService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.DataProvider;
import unnamed.Infection;

/** J7 real-time protection: the service with protection on watches external storage and packages. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	private Host host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app, tempDir.newFolder("updates"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PreferencesManager.getInstance().setSetupCompleted();
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/** Job: files written to the storage root and to Downloads are scanned and stored as infections. */
	@Test
	public void fileWrittenToWatchedStorageIsScannedAndStored() throws Exception {
		applyProtection(true);

		File root = infectedFile(Environment.getExternalStorageDirectory(), "root.apk");
		File download = infectedFile(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "download.apk");
		host.await(() -> infection(root.getPath(), "") != null && infection(download.getPath(), "") != null);

		Infection found = infection(root.getPath(), "");
		assertNotNull("file in the storage root not stored", found);
		assertEquals("Android.Test.Dummy", found.getVirusName());
		assertEquals("3e9", found.getSignatureId());
		assertNotNull("file in Downloads not stored", infection(download.getPath(), ""));
	}

	/**
	 * A newly installed package is scanned; its uninstall drops its infection and that of a deleted
	 * file, while the infections of a package still installed and of a file still present stay.
	 */
	@Test
	public void installedPackageIsScannedAndUninstalledPackageDropped() throws Exception {
		applyProtection(true);
		File apk = infectedFile(tempDir.newFolder("apps"), "infected.apk");
		host.install("com.example.infected", apk);
		host.install("com.example.kept", apk);
		File keptFile = infectedFile(tempDir.getRoot(), "kept.bin");
		File goneFile = infectedFile(tempDir.getRoot(), "gone.bin");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", apk.getPath(), "com.example.kept");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", keptFile.getPath(), "");
		DataProvider.getInstance().addInfection("3e9", "Android.Test.Dummy", goneFile.getPath(), "");
		goneFile.delete();

		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.infected");
		host.await(() -> infection(apk.getPath(), "com.example.infected") != null);
		assertEquals("Android.Test.Dummy", infection(apk.getPath(), "com.example.infected").getVirusName());

		shadowOf(app.getPackageManager()).deletePackage("com.example.infected");
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.infected");
		host.await(() -> infection(apk.getPath(), "com.example.infected") == null
				&& infection(goneFile.getPath(), "") == null);

		assertNull("uninstalled package's infection kept", infection(apk.getPath(), "com.example.infected"));
		assertNull("deleted file's infection kept", infection(goneFile.getPath(), ""));
		assertNotNull("installed package's infection dropped", infection(apk.getPath(), "com.example.kept"));
		assertNotNull("present file's infection dropped", infection(keptFile.getPath(), ""));
	}

	/**
	 * Protection switched off stops the watchers and the package scan; switched on again, a new
	 * file is seen, and what happened while it was off stays unscanned.
	 */
	@Test
	public void protectionOffWatchesNothing() throws Exception {
		applyProtection(true);
		applyProtection(false);
		File whileOff = infectedFile(Environment.getExternalStorageDirectory(), "off.apk");
		File apk = infectedFile(tempDir.newFolder("apps"), "off-package.apk");
		host.install("com.example.off", apk);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.off");

		applyProtection(true);
		File whileOn = infectedFile(Environment.getExternalStorageDirectory(), "on.apk");
		host.await(() -> infection(whileOn.getPath(), "") != null && !VirusScanner.isInitialized());

		assertNotNull("file written after protection on not stored", infection(whileOn.getPath(), ""));
		assertNull("file written while protection off was scanned", infection(whileOff.getPath(), ""));
		assertNull("package installed while protection off was scanned", infection(apk.getPath(), "com.example.off"));
	}

	/** Stores the protection setting and sends the service the intent the settings screen sends. */
	private void applyProtection(boolean on) {
		PreferencesManager.getInstance().setProtectionMode(on);
		app.startService(new Intent(app, TorrilixService.class).setAction(TorrilixService.ACTION_APPLY_SETTINGS));
		host.idle();
	}

	/**
	 * Delivers a package broadcast as Android does to the receivers the manifest declares for it
	 * (sendBroadcast would not: Robolectric registers no manifest receivers in this build).
	 */
	private void packageBroadcast(String action, String packageName) throws Exception {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		assertEquals("receivers for " + action, 1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, intent);
		host.idle();
	}

	private static File infectedFile(File dir, String name) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("some bytes TORRILIX-TEST-SIGNATURE more bytes".getBytes("US-ASCII"));
		}
		return file;
	}

	private static Infection infection(String filename, String packageName) {
		for (Object row : DataProvider.getInstance().getAllInfections()) {
			Infection infection = (Infection) row;
			if (infection.getPath().equals(filename) && infection.getPackageName().equals(packageName)) {
				return infection;
			}
		}
		return null;
	}
}
