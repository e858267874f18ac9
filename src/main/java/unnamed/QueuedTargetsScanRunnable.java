package unnamed;

import com.torrilix.mobile.security.scanner.VirusScanner;

public final class QueuedTargetsScanRunnable implements Runnable {

  /**
   * Scans the targets that were queued while the engine was busy, once it is free.
   */
  public void run() {
    VirusScanner scanner = VirusScanner.getInstance();
    if (VirusScanner.hasQueuedTargets(scanner)) {
      scanner.scanFiles(VirusScanner.takeQueuedTargets(scanner));
    }
  }
}
