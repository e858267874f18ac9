package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torrilix.TorrilixApplication;

import java.util.UUID;

public final class DeviceInfo {

	private static final String tag = DeviceInfo.class.getSimpleName();

	/**
	 * Get the device is roaming or not
	 * 
	 * @return
	 */
	public static boolean isRoaming() {
		TelephonyManager telephonyManager = (TelephonyManager) TorrilixApplication
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.isNetworkRoaming();
	}

	/**
	 * Get the device is on airplane mode
	 * 
	 * @return
	 */
	public static boolean isAirplaneModeOn() {
		boolean isEnabled = false;
		try {
			isEnabled = Settings.System.getInt(
					TorrilixApplication.getContext().getContentResolver(),
					Settings.System.AIRPLANE_MODE_ON) != 0;
		} catch (Settings.SettingNotFoundException e) {
		}
		return isEnabled;
	}

	/**
	 * Get the IMEI of the mobile
	 * 
	 * @return
	 */
	public static String getImei() {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) TorrilixApplication
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			final String deviceId = telephonyManager.getDeviceId();
			Log.d(tag, "getIMEI deviceId = " + deviceId);
			return deviceId;

		} catch (final Exception e) {
			Log.d(tag, "getIMEI deviceId is null");
			return null;
		}

	}

	/**
	 * Generates a unique ID for the device. The ID depends on the Android ID,
	 * the device IMEI and the SIM serial number.
	 * 
	 * @return unique device ID
	 */
	public static UUID getDeviceUuid() {
		String deviceId = "";
		String simSerial = "";

		try {
			TelephonyManager telephonyManager = (TelephonyManager) TorrilixApplication
					.getContext().getSystemService(Context.TELEPHONY_SERVICE);

			deviceId += telephonyManager.getDeviceId();
			simSerial += telephonyManager.getSimSerialNumber();

		} catch (final Exception e) {
			deviceId = "";
		}

		String androidId = "";
		androidId += Settings.Secure.getString(TorrilixApplication.getContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		return new UUID(androidId.hashCode(),
				((long) deviceId.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL));
	}
	
	/**
	 * Generates a unique ID for the device. The ID depends on the Android ID,
	 * the device IMEI and the SIM serial number.
	 * 
	 * @return unique device ID as string
	 */
	public static String getDeviceUuidString() {
		return getDeviceUuid().toString();
	}

	/**
	 * Return the OS version of the mobile
	 * 
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE + "_" + Build.VERSION.SDK;
	}
	
	public static String getAppVersionWithCode(){
		String versionName = getAppVersionName();
		Integer versionCode = getAppVersionCode();
		
		return versionName + "." + versionCode.toString();
	}

	/**
	 * Returns the version Name of the package (APK) not the OEM product.
	 * 
	 */
	public static String getAppVersionName() {
		Context ctx = TorrilixApplication.getContext();
		String versionName = "1.0";
		try {
			versionName = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("getAppVersionName", e.getMessage());
		}
		return versionName;
	}
	
	/**
	 * Returns the version Code of the package (APK) not the OEM product.
	 * 
	 */
	public static Integer getAppVersionCode() {
		Context ctx = TorrilixApplication.getContext();
		Integer versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("getAppVersionCode", e.getMessage());
		}
		return versionCode;
	}

	public static String getAppVersion() {
		return getAppVersionName();
	}

}
