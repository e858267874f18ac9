/*
 * Runs a virus scan as an AsyncTask. Given a target list it scans only those packages or files;
 * otherwise it scans all installed packages and, for a full scan, every file under external
 * storage. Each scanned item publishes a progress summary and may report a virus to the scanner,
 * while helper threads fill in the expected totals. Targets queued on the scanner during the scan
 * are picked up between items, and completion starts ScanCompletionRunnable.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.scanner.VirusScanner;
import com.torrilix.mobile.security.suite.R;

import java.io.File;
import java.util.List;
import java.util.Stack;

public final class SimpleVirusScanTask extends AsyncTask {

  /**
   * Package-private so the helper runnables and threads can read these fields.
   */
  final VirusScanner scanner;
  final ScanMethod scanType;

  /**
   * Incremented on the worker thread; ScanCompletionRunnable reads it after the task ends.
   */
  int scannedCount = 0;
  private int infectedCount = 0;

  public SimpleVirusScanTask(VirusScanner scanner, ScanMethod scanType) {
    this.scanner = scanner;
    assert scanType != null;
    this.scanType = scanType;
  }

  @Override
  protected Object doInBackground(Object[] targets) {
    // Only the first list of the varargs is used.
    return runScan((List[])targets);
  }

  @Override
  protected void onPostExecute(Object data) {
    // The completion and progress callbacks arrive on the UI thread; each hands its notification
    // to a new thread.
    new Thread(new ScanCompletionRunnable(this)).start();
  }

  @Override
  protected void onProgressUpdate(Object[] values) {
    new Thread(new ScanProgressNotifier(this, (ScanSummary[])values)).start();
  }

  private void scanFile(String filePath, String packageName) {

    // Counted before the scan, so a file that fails still counts toward progress.
    scannedCount++;

    String scanDescription = "";

    // path is empty here, thus take the package name
    if (filePath.equals("")) {
      scanDescription = packageName;
    } else {
      scanDescription = filePath;
    }

    // Quick scans measure progress against the package count and full scans against packages plus
    // storage files, each set by its helper thread.
    if (scanType == ScanMethod.QUICK) {
      publishProgress(new ScanSummary[]{new ScanSummary(VirusScanner.getAppOnlyScanCount(scanner), scannedCount, infectedCount, scanDescription)});
    } else {
      publishProgress(new ScanSummary[]{new ScanSummary(VirusScanner.getFullScanCount(scanner), scannedCount, infectedCount, scanDescription)});
    }

    // scan path
    String scanResult;
    try {
      scanResult = VirusScanner.scanFile(scanner, filePath);

      if (scanResult.length() > 0) {

        if (scanResult.startsWith("ERROR")) {
          Log.e(VirusScanner.getTag(), "SimpleVirusScanAsyncTask native file-scan result for file \"" + filePath + "\": " + ScanErrorMessages.getErrorMessage(scanResult));
        } else {

          String[] components = scanResult.split(" ");
          // A detection reads "<name> <number>": "Foo 255" reports virus Foo with signature "ff".
          // Results with any other token count are ignored.
          if (components.length == 2) {
            String virusName = components[0];
            String signatureNumber = components[1];

            // A non-numeric second token throws NumberFormatException, which the catch below
            // reports as a scan error.
            long longValue = Long.parseLong(signatureNumber);

            VirusScanner.notifyVirusFound(scanner, Long.toHexString(longValue), filePath, virusName, packageName);
            infectedCount++;
          }
        }
      }
    } catch (Exception e) {
      Log.e(VirusScanner.getTag(), "SimpleVirusScanAsyncTask.scanObject failed", e);
      VirusScanner.notifyScanError(scanner, (String) TorrilixApplication.getContext().getText(R.string.error_scan_object_error_message));
      // The exception reaches runScan, whose catches log it, so the rest of that phase is skipped
      // and onPostExecute still runs.
      throw e;
    }
  }

  private void scanInstalledPackages() {

    PackageManager pm = TorrilixApplication.getContext().getPackageManager();
    List<ApplicationInfo> packages;

    packages = pm.getInstalledApplications(0); // flags=0

    for (ApplicationInfo appInfo : packages) {
      if (isCancelled()) {
        break;
      }

      // newly added targets are scanned before the next package
      scanNewPackages();

      scanFile(appInfo.sourceDir, appInfo.packageName);
    }
  }

  // scans all packages and files which have been added since the scan started
  private void scanNewPackages() {

    // This uses the singleton, not the task's scanner field.
    VirusScanner scanner = VirusScanner.getInstance();
    if (VirusScanner.hasQueuedTargets(scanner)) {
      Log.d(VirusScanner.getTag(), "Packages were installed or files added, scanning them now...");
      List<ScanTarget> newTargets = VirusScanner.takeQueuedTargets(scanner);
      for (ScanTarget scanTarget : newTargets) {
        if (!isCancelled()) {
          String filePath = "";
          // File targets pass a null package name; package targets use the app's source APK path.
          String packageName = null;
          if (scanTarget.isPackage()) {
            ApplicationInfo appInfo = scanTarget.getApplicationInfo();
            filePath = appInfo.sourceDir;
            packageName = appInfo.packageName;
          } else {
            filePath = scanTarget.getSource();
          }

          scanFile(filePath, packageName);
        } else {
          break;
        }
      }
    }
  }

  // run the scan
  private Void runScan(List... targets) {

    // stop here if engine is not initialized
    if (!VirusScanner.isEngineLoaded(scanner)) {
      return null;
    }

    try {
      VirusScanner.notifyScanStarted(scanner);

      // Calling execute() with no arguments leaves targets empty and chooses the broad scan.
      if (targets.length > 0) {
        // scan only the given targets

        List<ScanTarget> targetList = targets[0];
        for (ScanTarget target : targetList) {

          String filePath;
          String packageName;

          if (target.isPackage()) {
            ApplicationInfo appInfo = target.getApplicationInfo();
            filePath = appInfo.sourceDir;
            packageName = appInfo.packageName;
          } else {
            filePath = target.getSource();
            packageName = null;
          }

          // do the scan for this target
          scanFile(filePath, packageName);
        }
      } else {
        // no targets given: scan installed packages and, for a full scan, the SD card

        if (scanType == ScanMethod.FULL) {
          // start thread that counts our files for a full scan
          new ScanCountThread(this).start();

          // The count thread runs alongside this scan, so the full-scan total can arrive after
          // scanning has begun.
          scanInstalledPackages();
          File sdcard = Environment.getExternalStorageDirectory();

          // Storage is walked only when it is mounted.
          if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && sdcard != null) {
            try {
              // A depth-first walk with an explicit stack, not recursion, so deep trees cannot
              // overflow the call stack; a null from listFiles skips that directory.
              Stack stack = new Stack();
              stack.push(sdcard);

              // Cancellation is checked for each popped entry, so a cancel stops the walk at the
              // next file or directory.
              while (!stack.isEmpty() && !isCancelled()) {

                File file = (File) stack.pop();

                if (file.isDirectory()) {
                  File files[] = file.listFiles();
                  if (files != null) {
                    for (File child : files) {
                      if (child != null) {
                        stack.push(child);
                      }
                    }
                  }
                } else if (file.isFile()) {
                  // As in the package loop, queued targets are scanned before each storage file.
                  scanNewPackages();
                  scanFile(file.getPath(), null);
                }
              }

            } catch (Exception e) {
              // A failure here ends only the storage walk, after the packages are done.
              Log.e(VirusScanner.getTag(), "SimpleVirusScanAsyncTask.scanSdCard failed", e);
            }
          }
        } else {
          // start thread that counts the installed packages for a quick scan
          new ScanStartThread(this).start();
          scanInstalledPackages();
        }
      }
    } catch (Exception e) {
      Log.e(VirusScanner.getTag(), "SimpleVirusScanAsyncTask.doInBackground failed", e);
    }


    return null;
  }

  /**
   * Counts regular files with the same stack walk as the scan but without cancellation checks;
   * ScanCountThread uses it. Returns 0 when storage is unmounted or missing.
   */
  int countSdCardFiles() {

    File sdcard = Environment.getExternalStorageDirectory();

    int count = 0;
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      if (sdcard == null) {
        // There is no SD card installed in the phone
        return count;
      }

      try {
        Stack stack = new Stack();
        stack.push(sdcard);

        while (!stack.isEmpty()) {

          File file = (File) stack.pop();

          if (file.isDirectory()) {

            File files[] = file.listFiles();
            if (files != null) {
              for (File child : files) {
                if (child != null) {
                  stack.push(child);
                }
              }
            }
          } else if (file.isFile()) {
            count += 1;
          }
        }

      } catch (Exception e) {
        Log.e(VirusScanner.getTag(), "SimpleVirusScanAsyncTask.getSdCardFileCount failed", e);
        // If the walk throws, the partial count is discarded and 0 is returned.
        count = 0;
      }
    }

    return count;
  }
}
