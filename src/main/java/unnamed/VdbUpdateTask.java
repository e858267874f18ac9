/*
 * Runs one update of the VDB file off the UI thread and reports the outcome. onPreExecute fetches
 * the ConnectivityManager. doInBackground checks airplane mode, roaming policy and connectivity,
 * builds the request URL, runs AVDBUpdater.updateVdbFile, and records the outcome in updateMode,
 * vdbUpdated and errorMessage. onPostExecute hands the result to UpdateResultRunnable, which reads
 * those fields: a non-null code means completion, and null means error.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.license.LicenseStore;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.updater.AVDBUpdater;

public final class VdbUpdateTask extends AsyncTask
{
	private ConnectivityManager connectivityManager;
	
	UpdateMode updateMode;
	boolean vdbUpdated;
	String errorMessage;
	
	final AVDBUpdater updater;
	
	public VdbUpdateTask(AVDBUpdater updater)
	{
		this.updater = updater;
	}
	
	protected final Object doInBackground(Object params[])
	{
		// The cast needs execute to receive an UpdateMode[] holding exactly one mode.
		return doInBackground((UpdateMode[])params);
	}

	/**
	 * onPostExecute runs on the UI thread, so the finish and notify work moves to a fresh thread.
	 */
	protected final void onPostExecute(Object result)
	{
		(new Thread(new UpdateResultRunnable(this, (Integer) result))).start();
	}

	protected final void onPreExecute()
	{
		super.onPreExecute();

		// This is set here, before doInBackground starts and reads it.
		connectivityManager = (ConnectivityManager)TorrilixApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	
	private Integer doInBackground(UpdateMode... modes)
	{
		assert modes.length == 1;
		
		updateMode = modes[0];
		Integer result = null;
		try
		{
			Context context = TorrilixApplication.getContext();
			// skip when the network is restricted or roaming is not allowed
			if ((!DeviceInfo.isAirplaneModeOn()) && (!DeviceInfo.isRoaming() || (PreferencesManager.getInstance()).connectDuringRoaming()))
			{
				if (connectivityManager.getActiveNetworkInfo() != null
						&& connectivityManager.getActiveNetworkInfo().isConnected())
				{
					AVDBUpdater.notifyUpdateStarted(updater, updateMode);
					// data dir
					String dataDir = context.getApplicationInfo().dataDir + "/";
					// engine base url
					String engineUrl = AVDBUpdater.getEngine(updater).getUrl();
					// get device id
					String deviceId = DeviceInfo.getImei();
					// get current vdb version
					int vdbVersion = PreferencesManager.getInstance().getVDBVersion();
					// Without a device id, the A parameter is left out. Example: app version "2.1"
					// and vdbVersion 37 give C=2.1.37. With an id, A is the hex form of
					// LicenseStore's crc64Of value for that id.
					String fullUrl;
					if ((deviceId == null) || (deviceId.length() == 0))
					{
						fullUrl = engineUrl + String.format(
								"?B=%s&C=%s.%d&D=%s",
								"IMSA_" + Edition.SUITE, DeviceInfo.getAppVersion(), vdbVersion, DeviceInfo.getOsVersion());
					}
					else
					{
						fullUrl = engineUrl + String.format(
								"?A=%s&B=%s&C=%s.%d&D=%s",
								Long.toHexString(LicenseStore.getInstance().crc64Of(deviceId)),
								"IMSA_" + Edition.SUITE, DeviceInfo.getAppVersion(), vdbVersion, DeviceInfo.getOsVersion());
					}
					int updateResultCode = AVDBUpdater.updateVdbFile(updater, dataDir, fullUrl);
					Log.d("UPDATER", "Result " + updateResultCode);
					UpdateResult updateResult = UpdateResult.fromCode(updateResultCode);
					Log.d("UPDATER", "Result " + updateResult);
					// Only AURC_VDB_UPDATED triggers a reload; AURC_BINARY_UPDATED and
					// AURC_ALL_UP_TO_DATE also count as success and stamp the last-update time.
					vdbUpdated = updateResult == UpdateResult.AURC_VDB_UPDATED;

					boolean success = updateResult == UpdateResult.AURC_ALL_UP_TO_DATE
							|| updateResult == UpdateResult.AURC_BINARY_UPDATED
							|| updateResult == UpdateResult.AURC_VDB_UPDATED;
					if (vdbUpdated)
					{
						// reload vdb & read engine info
						AVDBUpdater.reloadVdb();
						AVDBUpdater.readVdbInfo(updater);
					}
					if (success)
					{
						// update lastUpdate
						PreferencesManager.getInstance().setVDBLastUpdate(System.currentTimeMillis());
					}
					// Any code returned, even one outside the success set, reaches
					// UpdateResultRunnable as non-null and is reported as completion with
					// vdbUpdated false.
					result = updateResultCode;
				}
				else
				{
					// The null result leads UpdateResultRunnable to report the error once.
					errorMessage = context.getString(R.string.update_error_no_internet_connection);
					result = null;
				}
			}
			else
			{
				// restricted network or roaming
				errorMessage = context.getString(R.string.update_error_no_internet_connection);
				result = null;
			}
		}
		catch (Exception exception)
		{
			// UpdateResultRunnable passes errorMessage on.
			errorMessage = exception.getMessage();
			result = null;
		}
		return result;
	}

}
