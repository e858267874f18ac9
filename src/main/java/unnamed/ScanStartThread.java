package unnamed;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.scanner.VirusScanner;

/**
 * Counts the installed applications on a separate thread and stores the number as the quick-scan
 * total that progress summaries use.
 */
final class ScanStartThread extends Thread {

  private SimpleVirusScanTask task;

  ScanStartThread(SimpleVirusScanTask task) {
    this.task = task;
  }

  public void run() {

    int numPackages = TorrilixApplication.getContext().getPackageManager().getInstalledApplications(0).size();

    VirusScanner.setAppOnlyScanCount(task.scanner, numPackages);
  }
}
