package com.torrilix.license;

import android.os.Environment;
import android.util.Log;

import com.torrilix.TorrilixApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.DeviceInfo;

/**
 * Singleton front for the native license store. Every public method is synchronized on the one
 * instance, so calls into the native code never overlap.
 */
public final class LicenseStore {

	/**
	 * The singleton instance of this class.
	 */
	private static final LicenseStore instance = new LicenseStore();

	/**
	 * This is the license store directory. This is the app home dir, if it exists (this is the primary choice)
	 * or the external storage directory (alternative choice). Use the getStoreDir() method to retrieve it.
	 */
	private static File storeDir = null;

	private static final String logTag = LicenseStore.class.getSimpleName();

	/**
	 * @return the singleton instance of this class.
	 *
	 */
	public static LicenseStore getInstance() { return instance; }

	/**
	 * Construct the singleton instance of this class.
	 */
	private LicenseStore() {
	}

	/**
	 * Resolved once and then cached: the app data directory, or external storage when that
	 * directory does not exist. This is only called from the synchronized methods below, which
	 * serialize the lazy set-up.
	 */
	private static File getStoreDir() {
		if (storeDir == null) {
			storeDir = new File(TorrilixApplication.getContext().getApplicationInfo().dataDir);
			if (!storeDir.exists())
				storeDir = Environment.getExternalStorageDirectory();
		}
		return storeDir;
	}

	/**
	 * Imports license from the specified license file into the license store.
	 * @param licenseFile license file to import license from. It is not allowed for {@code licenseFile} to be {@code null}.
	 * @return {@code true} if the license data in the specified file have been accepted, {@code false} otherwise.
	 * Note that the real work is done by native code ({@link #importFromFileImpl(String, String, String, String, String)}).
	 */
	public synchronized boolean importFromFile(final File licenseFile) {
		assert licenseFile != null;
		boolean result = false;

		Log.d("LicenseStore.importFromFile", "Importing license from file: " + licenseFile.toString());
		if (!getStoreDir().exists())
			Log.d("LicenseStore.importFromFile", "License store directory " + getStoreDir().toString() + " does not exist!");
		else if (!licenseFile.exists())
			Log.d("LicenseStore.importFromFile", "File " + licenseFile + " does not exist!");
		else {
			// The "com/torrilix/license/LicenseStore" literal is this class's JNI path. Moving or
			// renaming the class means updating it in every native call here.
			result = importFromFileImpl(getStoreDir().toString(), licenseFile.toString(), "com/torrilix/license/LicenseStore", "getImei", DeviceInfo.getImei());
		}

		return result;
	}

	/**
	 * Imports license from the specified string into a temporary file and then into the license store.
	 * @param licenseData string to import license from. It is not allowed for {@code licenseData} to be {@code null}.
	 * @return {@code true} if the specified string has been successfully imported into the license store,
	 *  {@code false} otherwise.
	 */
	public synchronized boolean importFromString(final String licenseData) {
		assert licenseData != null;
		boolean result = false;
		Log.d("LicenseStore.importFromString", "Importing license from string (" + licenseData.length() + " characters)");

		File file = null;
		try {
			// The temporary file sits in the cache directory and is deleted in the finally block,
			// whether or not the import succeeded.
			file = File.createTempFile("ikarusfileimport", null, TorrilixApplication.getContext().getCacheDir());
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(licenseData);
			out.close();
			// This re-enters a synchronized method while already holding the same lock, which Java
			// monitors allow.
			result = importFromFile(file);
		} catch (IOException e) {
			Log.d("LicenseStore.importFromString", e.toString());
		} finally {
			if (file != null)
				file.delete();
		}

		return result;
	}

	/**
	 * @return {@code true} if the license store is valid, {@code false} otherwise.
	 * Note that the real work is performed by the {@link #isValidImpl(String, String, String, String, String)} method.
	 */
	public synchronized boolean isValid() {
		boolean result = false;

		if (!getStoreDir().exists())
			Log.d("LicenseStore.isValid", "License store directory " + getStoreDir().toString() + " does not exist!");
		else {
			// "IMS" is the store name handed to the native code. readLicenseLine passes the same
			// name, so the two must change together.
			result = isValidImpl(getStoreDir().toString(), "IMS", "com/torrilix/license/LicenseStore", "getImei", DeviceInfo.getImei());
			Log.d(logTag, "isValidImpl returned " + (result ? "true" : "false"));
		}

		return result;
	}

	/**
	 * @return a {@code String} representing the serial number of the license stored in this instance.
	 * It is not allowed for this method to be called when {@link #isValid()} returns {@code false}.
	 * In this case, a {@link java.lang.AssertionError} is thrown.
	 */
	public synchronized String getSerial() {
		// With assertions disabled this check is skipped and the method simply goes on.
		assert isValid();

		if (!getStoreDir().exists()) {
			Log.d("LicenseStore.getSerial", "License store directory " + getStoreDir().toString() + " does not exist!");
			return null;
		}

		return readLicenseLine(0);
	}

	/**
	 * @return a {@code String} representing the license owner's name, stored in this instance.
	 * It is not allowed for this method to be called when {@link #isValid()} returns {@code false}.
	 * In this case, a {@link java.lang.AssertionError} is thrown.
	 */
	public synchronized String getOwner() {
		assert isValid();

		if (!getStoreDir().exists()) {
			Log.d("LicenseStore.getOwner", "License store directory " + getStoreDir().toString() + " does not exist!");
			// Here an empty string is returned, whereas getSerial returns null in the same case.
			return "";
		}

		return readLicenseLine(1);
	}

	/**
	 * @return a {@code Calendar} containing the license expiration date, stored in this instance.
	 * Returns {@code null} if no valid expiration date is available. Note that only months, days and years are meaningful.
	 * Other fields such as hours, minutes and seconds cannot be assumed to have meaningful values.
	 * It is not allowed for this method to be called when {@link #isValid()} returns {@code false}.
	 * In this case, a {@link java.lang.AssertionError} is thrown.
	 */
	public synchronized Calendar getExpirationDate() {
		assert isValid();
		GregorianCalendar result = null;

		if (!getStoreDir().exists()) {
			Log.d("LicenseStore.getExpirationDate", "License store directory " + getStoreDir().toString() + " does not exist!");
		} else {
			// A missing line, a line without exactly three comma-separated fields, or a
			// non-numeric field all result in null.
			String line = readLicenseLine(2);
			if (line != null) {
				// the expirationDate line has the format day,month,year
				String[] expirationDate = line.split(",");
				// date shall be valid
				if (expirationDate.length == 3) {
					try {
						int day = Integer.parseInt(expirationDate[0]);
						int month = Integer.parseInt(expirationDate[1]);
						int year = Integer.parseInt(expirationDate[2]);
						// Calendar months are zero-based, so a month field of 1 becomes January
						// and 12 becomes December.
						result = new GregorianCalendar(year, month - 1, day);
					} catch (Exception e) {
						Log.d("LicenseStore.getExpirationDate", e.toString());
					}
				}
			}
		}

		return result;
	}

	/**
	 * Returns a specified line of the license data as stored in this instance.
	 * @param lineIndex index (>= 0) of the line to be read.
	 * @return a {@code String} containing the specified line of the license data as stored in this instance.
	 * Returns {@code null} if no license data are available.
	 *  It is not allowed for {@code lineIndex} to be negative.
	 */
	private String readLicenseLine(final int lineIndex) {
		assert lineIndex >= 0;

		final String fileName = getStoreDir().toString();
		assert fileName != null;

		String licenseData = getLicenseDataImpl(fileName, "IMS", "com/torrilix/license/LicenseStore", "getImei", DeviceInfo.getImei());
		assert licenseData != null;

		// An empty string from the native code is treated the same as no license data, and the
		// result is null.
		if (licenseData.equals(""))
			licenseData = null;
		return
			(licenseData == null || licenseData.equals("")) ? null : licenseData.split("\n")[lineIndex];
	}

	/**
	 * @param s an IMEI.
	 * @return a {@code long} number which is the CRC64 check for the specified string {@code s}.
	 * It is not allowed for {@code s} to be {@code null}.
	 */
	public synchronized long crc64Of(final String s) {
		assert s != null;
		// The IMEI must not be null. The JNI class path passed here must match this class.
		return getImei2crc64Impl(s, "com/torrilix/license/LicenseStore", "getImei");
	}

	/**
	 * This method removes all the content from the license store from the file system.
	 * @return {@code true} if the operation has been executed successfully, {@code false} otherwise.
	 */
	public synchronized boolean clean() { return cleanImpl(getStoreDir().toString()); }

	/**
	 * Performs the real work when importing license from a file into the license store.
	 * @param storeFolderPath the path to the home directory of the license store.
	 * @param licenseFilePath license file path to import license data from.
	 * @param className the JNI path of this class.
	 * @param methodName the name of the IMEI method.
	 * @param imei the IMEI of the device.
	 * @return {@code true} if the license data in the specified file have been accepted, {@code false} otherwise.
	 */
	private native boolean importFromFileImpl(final String storeFolderPath, final String licenseFilePath, final String className,
			final String methodName, final String imei);

	/**
	 * Performs the real work when validating the license store.
	 * @param storeFolderPath the path to the home directory of the license store.
	 * @param storeName the name of the license store.
	 * @param className the JNI path of this class.
	 * @param methodName the name of the IMEI method.
	 * @param imei the IMEI of the device.
	 * @return {@code true} if license data as stored in the license store are valid, {@code false} otherwise.
	 */
	private native boolean isValidImpl(final String storeFolderPath, final String storeName,
			final String className, final String methodName, final String imei);

	/**
	 * This method computes a CRC64 check sum for a specified IMEI.
	 * @param imei a valid IMEI to be used in the computation of the CRC64 check sum.
	 * @param className the JNI path of this class.
	 * @param methodName the name of the IMEI method.
	 * @return a 64-bit integer containing the CRC64 check sum of the specified IMEI.
	 */
	private native long getImei2crc64Impl(final String imei, final String className, final String methodName);

	/**
	 * This method returns the raw license data as stored by the native code.
	 * @param storeFolderPath the path to the home directory of the license store.
	 * @param storeName the name of the license store.
	 * @param className the JNI path of this class.
	 * @param methodName the name of the IMEI method.
	 * @param imei the IMEI of the device.
	 * @return the raw license data as stored by the native code.
	 */
	private native String getLicenseDataImpl(final String storeFolderPath, final String storeName,
			final String className, final String methodName, final String imei);

	/**
	 * This method removes all the content from the license store from the file system.
	 * @param folderPath the path to the home directory of the license store.
	 * @return {@code true} if the operation has been executed successfully.
	 */
	private native boolean cleanImpl(final String folderPath);

}
