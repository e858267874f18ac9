/*
 * Runs on a new thread after a scan task ends: it records the scan method and time as the last
 * scan, then tells the scanner the scan has finished.
 */
package unnamed;

import com.torrilix.mobile.security.scanner.VirusScanner;

final class ScanCompletionRunnable implements Runnable {

  private SimpleVirusScanTask task;

  ScanCompletionRunnable(SimpleVirusScanTask task) {
    this.task = task;
  }

  public void run() {
    // record timestamp of this scan
    ScanHistory.recordLastScan(task.scanType, task.scannedCount);
    VirusScanner.finishScan(task.scanner);
  }
}
