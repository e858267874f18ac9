package com.torrilix;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrilix.mobile.security.updater.AVDBUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import unnamed.LicenseManager;
import unnamed.SchemaMigration;
import unnamed.ContactsWatcher;
import unnamed.SigQaReporter;
import unnamed.SystemInfo;
import unnamed.SuiteFactory;
import unnamed.AppConfig;

/**
 * TorrilixApplication is the process-wide Application; its instance is kept statically so code
 * without a Context can reach one.
 */
@AppConfig(value = "dFEyelFkb09mRGRQckQwcEtzVHZCYXc6MQ")
public final class TorrilixApplication extends Application {
	
	private static TorrilixApplication instance;
	private static final String logTag = TorrilixApplication.class.getSimpleName();
	
	/* (non-Javadoc)
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public final void onCreate() {
		super.onCreate();
		instance = this;
		
		// Both files are copied into the app data directory before the native library is loaded
		// and the updater and license setup run below.
		this.copyAssetIfMissing("android.vdb");
		this.copyAssetIfMissing("libT3_arm5.so");
		
		System.loadLibrary("ikarusandroid");
		
		SchemaMigration.triggerUpdate();
		
		SystemInfo.setRemoteUnlockEnabled(false);
		
		SigQaReporter.getInstance().register();
		AVDBUpdater.getInstance();
		AVDBUpdater.updateEngineInfo();
		
		// apply the default preference values
		if (SuiteFactory.getRemotePreferencesXml() != null) {
			PreferenceManager.setDefaultValues(this, SuiteFactory.getRemotePreferencesXml(), false);
		}
		LicenseManager.getInstance();
		ContactsWatcher.registerContactsObserver();
		
	}
	
	/**
	 * Only valid after onCreate has run; before that the static instance is still null.
	 */
	public static Context getContext() {
		assert instance != null;
		return instance.getApplicationContext();
	}
	
	private void copyAssetIfMissing(final String fileName) {
		File targetFile = new File(getApplicationContext().getApplicationInfo().dataDir
				+ '/' + fileName);
		try {
			// A zero-length file counts as missing, so an empty copy is redone on the next start,
			// while a non-empty one is never replaced.
			if (!targetFile.exists() || targetFile.length() == 0) {
				try (InputStream in = this.getAssets().open(fileName);
						FileOutputStream out = new FileOutputStream(targetFile)) {
					byte[] buffer = new byte[1024];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				}
			}
		} catch (Exception e) {
			// Copy failures are logged and the partial copy is deleted, so the next start copies
			// again; this start goes on without the file.
			Log.d(logTag, "Exception during asset copy: " + e.getLocalizedMessage());
			targetFile.delete();
		}
	}
	
}
