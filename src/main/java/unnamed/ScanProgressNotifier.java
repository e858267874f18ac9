package unnamed;

import com.torrilix.mobile.security.scanner.VirusScanner;

/**
 * Passes the first summary of a progress update to the scanner on its own thread;
 * SimpleVirusScanTask publishes one summary per update.
 */
final class ScanProgressNotifier implements Runnable {

  private SimpleVirusScanTask task;
  private ScanSummary[] values;

  ScanProgressNotifier(SimpleVirusScanTask task, ScanSummary[] values) {
    this.task = task;
    this.values = values;
  }

  public void run() {
    VirusScanner.notifyScanProgress(task.scanner, this.values[0]);
  }
}
