package com.torrilix.mobile.security.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrilix.mobile.security.common.PreferencesManager;

import unnamed.ReceiverUpdateRunnable;
import unnamed.ScanTarget;

/**
 * Package changes: a removed package drops its stored infections, and an added or replaced one is
 * scanned through TorrilixService while setup is complete and protection is on.
 */
public class TorrilixBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        final PreferencesManager prefs = PreferencesManager.getInstance();
        if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // The database and package lookups run off the main thread.
            new Thread(new ReceiverUpdateRunnable(this)).start();
        } else if ((Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action))
                && prefs.isSetupCompleted() && prefs.isProtectionActivated()) {
            // The data is "package:<name>", which makes a package target.
            final Intent scan = new Intent(context, TorrilixService.class).setAction(TorrilixService.ACTION_SCAN_FILE);
            scan.putExtra(TorrilixService.EXTRA_SCAN_TARGET, new ScanTarget(intent.getData()));
            context.startService(scan);
        }
    }
}
