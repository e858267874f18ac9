package com.torrilix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Telephony;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrilix.mobile.security.MainScreen;

import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.LabServer;
import stubs.StoreLicensingService;
import stubs.UpdateServer;
import unnamed.DataProvider;
import unnamed.Infection;

/**
 * The host's part of a run under Robolectric: what Android itself does for the app. It runs the
 * app's service for bindService and startService, starts the activities the app asks for, delivers
 * SMS, and starts the stand-ins of the servers and of the store's licensing service.
 */
public final class Host {

	public final Application app;
	public final TorrilixService service;
	public final StoreLicensingService store;
	public final UpdateServer updateServer;
	public final LabServer labServer;
	private final ServiceController<TorrilixService> serviceController;
	/** The messages the phone's SMS app got: those no receiver before it took. */
	public final List<Intent> smsApp = new ArrayList<>();
	private boolean smsReceiversRegistered;
	private int startId;

	/** @param updates the directory of VDB files the update server holds */
	public Host(Application app, File updates) throws Exception {
		this.app = app;
		store = StoreLicensingService.install(app);
		updates.mkdirs();
		updateServer = new UpdateServer(updates);
		updateServer.start();
		labServer = new LabServer();
		labServer.start();
		serviceController = Robolectric.buildService(TorrilixService.class).create();
		service = serviceController.get();
		ComponentName name = new ComponentName(app, TorrilixService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(app, TorrilixService.class), name, service.onBind(null));
	}

	/**
	 * Waits for a running scan to end (it ends on this test's main looper), removes the stored
	 * infections (the database outlives a test in this JVM), then stops all.
	 */
	public void stop() throws InterruptedException {
		await(() -> !VirusScanner.isInitialized());
		for (Infection infection : infections()) {
			DataProvider.getInstance().removeInfection(infection.getId());
		}
		serviceController.destroy();
		updateServer.stop();
		labServer.stop();
	}

	/** Runs the main looper and hands every intent the app sent to startService to the service. */
	public void idle() {
		ShadowApplication shadow = shadowOf(app);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadow.getNextStartedService()) != null) {
				service.onStartCommand(intent, 0, ++startId);
			}
		} while (!shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Waits up to ten seconds for a condition that background threads bring about. */
	public void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		idle();
	}

	/** Starts the activity with the given intent up to resumed. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the next activity the app asked for, or returns null when there is none. */
	public <T extends Activity> T next() throws ClassNotFoundException {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : launch(intent);
	}

	/** The user taps a MainScreen menu item (its clickable child). */
	public static void clickItem(MainScreen main, int itemId) {
		((ViewGroup) main.findViewById(itemId)).getChildAt(0).performClick();
	}

	/** The info line of a MainScreen menu item. */
	public static String infoLine(MainScreen main, int itemId) {
		return ((TextView) main.findViewById(itemId).findViewById(R.id.infoLine)).getText().toString();
	}

	/** The infections the app has stored. */
	@SuppressWarnings("unchecked")
	public static List<Infection> infections() {
		return new ArrayList<>(DataProvider.getInstance().getAllInfections());
	}

	/** Installs a package whose code is the given file. */
	public void install(String packageName, File sourceFile) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.sourceDir = sourceFile.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	public ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Delivers an SMS as the system does: an ordered SMS_RECEIVED broadcast with one GSM pdu, sent
	 * by a sender holding BROADCAST_SMS to the receivers the manifest declares for it (registered
	 * here with their filter and permission, since Robolectric registers no manifest receiver) and
	 * then, unless one aborts it, to the phone's SMS app.
	 */
	public void receiveSms(String from, String body) throws Exception {
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		if (!smsReceiversRegistered) {
			for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER)) {
				app.registerReceiver((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance(),
						info.filter, info.activityInfo.permission, null);
			}
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent received) {
					smsApp.add(received);
				}
			}, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
			shadowOf(app).grantPermissions(Manifest.permission.BROADCAST_SMS);
			smsReceiversRegistered = true;
		}
		intent.putExtra("pdus", new Object[] {pdu(from, body)});
		intent.putExtra("format", "3gpp");
		app.sendOrderedBroadcast(intent, null);
		idle();
	}

	/** A GSM SMS-DELIVER pdu with a UCS-2 text from the given number. */
	private static byte[] pdu(String from, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre address
		out.write(0x04); // SMS-DELIVER, no more messages
		String digits = from.replace("+", "");
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write(high << 4 | (digits.charAt(i) - '0'));
		}
		out.write(0); // protocol identifier
		out.write(0x08); // UCS-2
		out.writeBytes(new byte[] {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}); // 2024-01-01 12:34:56
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.writeBytes(text);
		return out.toByteArray();
	}
}
