/*
 * When run, asks the data provider to remove stale infection records; the receiver argument is not
 * kept.
 */
package unnamed;

import com.torrilix.mobile.security.service.TorrilixBroadcastReceiver;

public final class ReceiverUpdateRunnable implements Runnable {
  public ReceiverUpdateRunnable(TorrilixBroadcastReceiver receiver) {
  }

  public void run() {
    DataProvider.getInstance().removeStaleInfections();
  }
}
