/*
 * RescanViruslistTask starts this on a new thread after it finishes, to tell the task's scanner
 * that the rescan is complete.
 */
package unnamed;

import com.torrilix.mobile.security.scanner.VirusScanner;

final class RescanFinishRunnable implements Runnable {

  private RescanViruslistTask task;

  RescanFinishRunnable(RescanViruslistTask task) {
    this.task = task;
  }

  public void run() {
    VirusScanner.notifyRescanCompleted(task.scanner);
  }
}
