/*
 * Computes the full-scan total alongside the scan itself, as the installed application count plus
 * the number of files under external storage, and stores it on the scanner for progress summaries.
 */
package unnamed;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.scanner.VirusScanner;

final class ScanCountThread extends Thread {

  private SimpleVirusScanTask task;

  ScanCountThread(SimpleVirusScanTask task) {
    this.task = task;
  }

  public void run() {

    int numPackages = TorrilixApplication.getContext()
      .getPackageManager()
      .getInstalledApplications(0).size();
    int numFilesOnSdCard = task.countSdCardFiles();
    // For example, 120 packages and 3000 files give a total of 3120.
    int numTotalFiles = numFilesOnSdCard + numPackages;

    VirusScanner.setFullScanCount(task.scanner, numTotalFiles);
  }
}
