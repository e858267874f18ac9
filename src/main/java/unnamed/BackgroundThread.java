/*
 * A thread that only queries the license manager's active state once; the service passed in is not
 * stored.
 */
package unnamed;

import com.torrilix.mobile.security.service.TorrilixService;

public final class BackgroundThread extends Thread {

  public BackgroundThread(TorrilixService service) {
  }

  public void run() {
      LicenseManager.getInstance().isActive();
  }
}
