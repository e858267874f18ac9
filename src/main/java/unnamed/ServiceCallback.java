package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Call back handler for interprocess communication.
 */
public interface ServiceCallback extends IInterface {

  /**
   * A remote event has occurred in the service.
   * 
   * @param result
   *          the result code
   * @param scanId
   *          the scan ID (if any)
   * @param infected
   *          the first infection (if any)
   * @throws RemoteException
   *           A remote exception
   */
  public void onRemoteEvent(int result, String scanId, String infected)
      throws RemoteException;
}
