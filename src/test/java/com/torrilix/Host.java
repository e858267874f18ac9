package com.torrilix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.torrilix.mobile.security.service.TorrilixService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

import stubs.LabServer;
import stubs.StoreLicensingService;
import stubs.UpdateServer;

/**
 * The host's part of a run under Robolectric: what Android itself does for the app. It runs the
 * app's service for bindService and startService, starts the activities the app asks for, and
 * starts the stand-ins of the servers and of the store's licensing service.
 */
public final class Host {

	public final Application app;
	public final TorrilixService service;
	public final StoreLicensingService store;
	public final UpdateServer updateServer;
	public final LabServer labServer;
	private final ServiceController<TorrilixService> serviceController;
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

	public void stop() {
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
}
