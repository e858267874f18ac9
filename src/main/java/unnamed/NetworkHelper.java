package unnamed;

/**
 * What the AV database update needs to know about the network and to tell the update server;
 * hands on to DeviceInfo where it already does the work.
 */
public final class NetworkHelper {

	private NetworkHelper() {
	}

	/**
	 * @return true when the device may not use the network (airplane mode)
	 */
	public static boolean isNetworkRestricted() {
		return DeviceInfo.isAirplaneModeOn();
	}

	public static boolean isRoaming() {
		return DeviceInfo.isRoaming();
	}

	/**
	 * @return the IMEI, or null if there is none
	 */
	public static String getDeviceId() {
		return DeviceInfo.getImei();
	}

	/**
	 * @return the product tag sent to the update server, as the quarantine report names it
	 */
	public static String getProductId() {
		return "IMSA_" + Edition.SUITE;
	}

	public static String getAppVersion() {
		return DeviceInfo.getAppVersion();
	}

	public static String getOsVersion() {
		return DeviceInfo.getOsVersion();
	}
}
