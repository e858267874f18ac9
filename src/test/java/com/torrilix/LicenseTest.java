package com.torrilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilix.mobile.security.AboutScreen;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.StoreLicensingService;
import unnamed.BackgroundThread;
import unnamed.LicenseChangeListener;
import unnamed.LicenseManager;

/** J14 licence: the store's licensing service answers "unpaid", and the app stays unlicensed. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	private static final int LICENSED_OLD_KEY = 0x2;
	private static final int SERVER_FAILURE = 0x4;

	@Rule
	public TemporaryFolder tempDir = new TemporaryFolder();

	private Host host;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		host = new Host(app, tempDir.newFolder("updates"));
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	/**
	 * Job: unlicensed after the start and after the service's periodic and triggered rechecks,
	 * which reach the store; About, the status bar and the settings line say so.
	 */
	@Test
	public void unpaidAppStaysUnlicensedAfterStartAndRecheck() throws Exception {
		PreferencesManager.getInstance().setSetupCompleted();
		host.idle();
		assertFalse("licensed at start", LicenseManager.isLicensed());

		int atStart = host.store.getCheckCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
		host.await(() -> host.store.getCheckCount() > atStart);
		assertTrue("periodic recheck did not ask the store", host.store.getCheckCount() > atStart);
		int periodic = host.store.getCheckCount();
		app.startService(new Intent(app, TorrilixService.class).setAction(TorrilixService.ACTION_CHECK_LICENSE));
		host.await(() -> host.store.getCheckCount() > periodic);
		assertTrue("triggered recheck did not ask the store", host.store.getCheckCount() > periodic);
		assertFalse("licensed after recheck", LicenseManager.isLicensed());

		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		host.idle();
		assertTrue(texts(main.findViewById(R.id.statusBar)).contains(app.getString(R.string.status_partly_license)));
		assertEquals(app.getString(R.string.protection_removed),
				Host.infoLine(main, R.id.mainMenuSettings));
		shadowOf(main).clickMenuItem(R.id.menu_about);
		AboutScreen about = host.next();
		assertEquals(app.getString(R.string.no_valid_license),
				((TextView) about.findViewById(R.id.about_license)).getText().toString());
	}

	/**
	 * Rule: only LICENSED and LICENSED_OLD_KEY answers license; every other answer and a missing
	 * store service unlicense; listeners hear each change once, on the main thread.
	 */
	@Test
	public void onlyLicensedAnswersCount() throws Exception {
		List<String> heard = new ArrayList<>();
		LicenseChangeListener listener = licensed ->
				heard.add(licensed + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
		LicenseManager.addListener(listener);
		shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
		try {
			assertFalse(recheck(StoreLicensingService.NOT_LICENSED));
			heard.clear();
			assertTrue(recheck(StoreLicensingService.LICENSED));
			assertFalse("server failure licensed", recheck(SERVER_FAILURE));
			assertTrue(recheck(LICENSED_OLD_KEY));
			assertTrue(recheck(StoreLicensingService.LICENSED));
			List<String> expected = new ArrayList<>(List.of("true", "false", "true"));

			Intent store = new Intent("com.android.vending.licensing.ILicensingService").setPackage("com.android.vending");
			// no store: Robolectric binds an unregistered service with a null binder
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store, null, null);
			assertFalse("licensed without a store", recheck(StoreLicensingService.LICENSED));
			// the store back, then binding it not allowed
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store,
					new ComponentName("com.android.vending", "Store"), host.store);
			assertTrue(recheck(StoreLicensingService.LICENSED));
			shadowOf(app).setThrowInBindService(new SecurityException("not allowed"));
			assertFalse("licensed when the store may not be bound", recheck(StoreLicensingService.LICENSED));
			expected.addAll(List.of("false", "true", "false"));
			assertEquals(expected, heard);
		} finally {
			LicenseManager.removeListener(listener);
		}
	}

	/**
	 * Lets the stand-in give the answer to a recheck on the app's recheck thread, where the answer
	 * arrives as from a Binder thread, and returns the licence state after it.
	 */
	private boolean recheck(int responseCode) throws InterruptedException {
		host.store.setResponseCode(responseCode);
		Thread recheck = new BackgroundThread(host.service);
		recheck.start();
		recheck.join();
		host.idle();
		return LicenseManager.isLicensed();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder texts = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts.toString();
	}
}
