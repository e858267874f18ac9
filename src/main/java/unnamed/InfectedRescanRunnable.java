package unnamed;

import com.torrilix.mobile.security.scanner.VirusScanner;

public final class InfectedRescanRunnable implements Runnable {

  /**
   * Checks the stored infections against the new database; runs on the main thread.
   */
  public void run() {
    VirusScanner.getInstance().startRescan();
  }
}
