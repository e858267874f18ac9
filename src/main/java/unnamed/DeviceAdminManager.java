/*
 * Wraps the device policy service for this app's admin receiver: it checks whether admin rights
 * are active, asks the user to grant them, removes them and wipes the device. Only the active
 * check keeps state, in one shared, eagerly created instance. The other operations are static and
 * build the receiver's component name on each call.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.admin.TorrilixAdminReceiver;
import com.torrilix.mobile.security.suite.R;

public final class DeviceAdminManager {
	private static final DeviceAdminManager instance = new DeviceAdminManager();
	/**
	 * Null means not yet known. The first isAdminActive call fills it and it is never queried
	 * again, so callers must update it through setAdminActiveCache when the admin state changes.
	 */
	private Boolean adminActiveCache = null;

	public static DeviceAdminManager getInstance() {
		return instance;
	}

	private DeviceAdminManager() {
	}

	public final void setAdminActiveCache(boolean adminActive) {
		this.adminActiveCache = adminActive;
	}

	public final boolean isAdminActive() {
		if (this.adminActiveCache == null) {
			ComponentName policyComponent = new ComponentName(TorrilixApplication.getContext(),
					TorrilixAdminReceiver.class);
			DevicePolicyManager dpm =
					(DevicePolicyManager)TorrilixApplication.getContext()
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			this.setAdminActiveCache(dpm.isAdminActive(policyComponent));
		}
		return this.adminActiveCache;
	}

	public static void removeAdmin() {
		ComponentName policyComponent = new ComponentName(TorrilixApplication.getContext(), TorrilixAdminReceiver.class);
		DevicePolicyManager dpm = (DevicePolicyManager) TorrilixApplication.getContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		dpm.removeActiveAdmin(policyComponent);
	}

	public static void requestDeviceAdmin(Activity fromActivity) {
		assert(fromActivity!=null);
		ComponentName adminName = new ComponentName(TorrilixApplication.getContext(), TorrilixAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminName);
		// The id resource is the request code, so the activity's onActivityResult gets the user's
		// answer under R.id.enable_admin.
		fromActivity.startActivityForResult(intent,R.id.enable_admin);
	}

	public static void wipeDevice() {
		DevicePolicyManager devicePolicyManager = (DevicePolicyManager) TorrilixApplication.getContext()
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// The flags argument is zero, so no extra wipe options apply. The platform erases the
		// device's data, which needs the wipe policy granted to an active admin.
		devicePolicyManager.wipeData(0);
	}
}
