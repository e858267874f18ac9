/*
 * Syncs the remote email and then the remote password off the caller's thread, both with true.
 */
package unnamed;

final class BackgroundSyncThread extends Thread {

    @Override
    public final void run() {
        RemoteMailSync.syncRemoteEmail(true);
        RemoteMailSync.syncRemotePassword(true);
    }
}
