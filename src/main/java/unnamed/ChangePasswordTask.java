/*
 * AsyncTask that calls RemoteMailSync.syncRemotePassword(false) off the main thread; the listener
 * passed in is not kept.
 */
package unnamed;

import android.os.AsyncTask;

final class ChangePasswordTask extends AsyncTask {
    ChangePasswordTask(ChangePasswordClickListener changePasswordClickListener) {
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        RemoteMailSync.syncRemotePassword(false);
        return null;
    }
}
