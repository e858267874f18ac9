/*
 * Handles device-admin callbacks. Enabling and disabling update DeviceAdminManager's cached
 * admin-active flag. A disable request locks the phone through RemoteUnlockScreen, but only when
 * remote lock is supported and a remote password is stored.
 */
package com.torrilix.mobile.security.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrilix.mobile.security.RemoteUnlockScreen;
import com.torrilix.mobile.security.common.PreferencesManager;

import unnamed.DeviceAdminManager;
import unnamed.SuiteFactory;

public class TorrilixAdminReceiver extends DeviceAdminReceiver {

  public TorrilixAdminReceiver() {
    super();
  }

  @Override
  public void onEnabled(Context context, Intent intent) {
    DeviceAdminManager.getInstance().setAdminActiveCache(true);
    Log.d(TorrilixAdminReceiver.class.getSimpleName(), "onEnabled");
  }

  @Override
  public CharSequence onDisableRequested(Context context, Intent intent) {
    // The empty-string check matches getRemotePassword's default, so no stored password skips the
    // lock. Returning null on both paths adds no warning text to the system's disable
    // confirmation.
    if (! SuiteFactory.isRemoteLockSupported() || PreferencesManager.getInstance().getRemotePassword().equals("")) {
      // no custom dialog
      return null;
    }
    
    RemoteUnlockScreen.lockPhoneIfUnlocked(context);
    
    return null;
  }

  @Override
  public void onDisabled(Context context, Intent intent) {
    DeviceAdminManager.getInstance().setAdminActiveCache(false);
    Log.d("AdminReceiver", "onDisabled");
  }

  @Override
  public void onPasswordChanged(Context context, Intent intent) {

  }

}
