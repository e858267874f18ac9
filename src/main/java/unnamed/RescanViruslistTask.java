/*
 * A background task that rescans each stored infection path and deletes the records the engine no
 * longer reports as infected. doInBackground does the work off the UI thread. onPostExecute then
 * starts a thread running RescanFinishRunnable to notify the scanner. Nothing is rescanned when
 * the engine is not loaded.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import com.torrilix.mobile.security.scanner.VirusScanner;

import java.util.Iterator;
import java.util.List;

public final class RescanViruslistTask extends AsyncTask {

  /**
   * Package-private so that RescanFinishRunnable can reach the scanner.
   */
  final VirusScanner scanner;

  public RescanViruslistTask(VirusScanner scanner) {
    this.scanner = scanner;
  }

  protected Object doInBackground(Object[] params) {
    return rescanAll();
  }

  protected void onPostExecute(Object result) {
    new Thread(new RescanFinishRunnable(this)).start();
  }

  // rescans all known infections and removes those that are no longer detected
  private Void rescanAll() {


    if (VirusScanner.isEngineLoaded(scanner)) {
      try {

        List infections = DataProvider.getInstance().getAllInfections();

        for (Iterator iter = infections.iterator(); iter.hasNext(); ) {

          Infection infection = (Infection) iter.next();
          int infectionID = infection.getId();
          String objectName = infection.getPath();
          String scanResult;

          try {
            scanResult = VirusScanner.scanFile(scanner, objectName);

            // An empty result leaves the record unchanged.
            if (scanResult.length() > 0) {
              if (scanResult.startsWith("ERROR")) {
                Log.e(VirusScanner.getTag(), "RescanViruslistAsyncTask native file-scan result for file \"" + objectName + "\": " + ScanErrorMessages.getErrorMessage(scanResult));
              } else {
                String[] components = scanResult.split(" ");
                // A detection comes back as two space-separated tokens, name and signature number.
                // Any other non-error result, such as a single token, means the file is no longer
                // flagged, so its record is removed.
                if (components.length != 2) {
                  DataProvider.getInstance().removeInfection(infectionID);
                  Log.d(VirusScanner.getTag(), "RescanViruslistAsyncTask native file-scan result for file \"" + objectName + "\": " + scanResult);
                }
              }
            }

          } catch (Exception e) {
            Log.e(VirusScanner.getTag(), "RescanViruslistAsyncTask.scanObject failed", e);
            // Rethrowing ends the loop at the first failing file; the outer catch logs it and the
            // remaining infections are not rescanned.
            throw e;
          }
        }

      } catch (Exception e) {
        Log.e(VirusScanner.getTag(), "RescanViruslistAsyncTask.doInBackground failed", e);
      }

    }

    // The result is always null and onPostExecute ignores it.
    return null;
  }
}
