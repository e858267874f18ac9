/*
 * Binder interface with one callback, onActivity, implemented by ActivityWatcherStub.
 */
package unnamed;

import android.os.IInterface;

public interface ActivityWatcher extends IInterface {
    void onActivity();
}
