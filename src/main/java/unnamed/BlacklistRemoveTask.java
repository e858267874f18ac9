/*
 * Background task for the delete dialog: on the positive button it removes the entry's phone
 * number from the blacklist through DataProvider, then has the screen refresh its list.
 */
package unnamed;

import android.content.DialogInterface;

final class BlacklistRemoveTask implements Runnable {
    private BlacklistDeleteClickListener listener;
    private int which;

    BlacklistRemoveTask(BlacklistDeleteClickListener blacklistDeleteClickListener, int which) {
        this.listener = blacklistDeleteClickListener;
        this.which = which;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.which) {
            // Any other button leaves the blacklist unchanged.
            case DialogInterface.BUTTON_POSITIVE:
                DataProvider.getInstance().removeFromBlacklist(this.listener.entry.getPhoneNumber());
                // Refresh runs after the removal so the list reflects the deletion.
                this.listener.screen.refreshList();
                break;
            default:
                break;
        }
    }
}
