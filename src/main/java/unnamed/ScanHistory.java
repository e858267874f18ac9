/*
 * Stores and reads back when the last scan ran, as a date string in preferences. The data
 * provider's shared date format is used both to write and to parse, so the stored text
 * round-trips.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.common.PreferencesManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ScanHistory {

  private static final String TAG = ScanHistory.class.getSimpleName();

  public static void recordLastScan(ScanMethod scanMethod, int scanCount) {
    // The count is only checked here; it is not stored.
    assert scanCount >= 0;
    SimpleDateFormat formatter = DataProvider.getInstance().getDateFormat();
    PreferencesManager.getInstance().setLastScanTime(formatter.format(new Date()));
    PreferencesManager.getInstance().setLastScanMethod(scanMethod);
  }

  public static Date getLastScanTime() {
    String lastScanTimeString = PreferencesManager.getInstance().getLastScanTime();

    // Null or empty means that no scan has been recorded.
    if(lastScanTimeString != null && !lastScanTimeString.equals("")) {
      Date lastScanTime = null;
      SimpleDateFormat formatter = DataProvider.getInstance().getDateFormat();

      try {
        lastScanTime = formatter.parse(lastScanTimeString);
      } catch(ParseException e) {
        Log.d(TAG, "cannot retrieve last scan time", e);
      }

      // Stays null if the stored text cannot be parsed.
      return lastScanTime;
    } else {
      return null;
    }
  }
}
