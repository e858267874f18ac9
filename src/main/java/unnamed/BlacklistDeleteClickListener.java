/*
 * Dialog listener for deleting a blacklist entry: each button press starts a new thread running
 * BlacklistRemoveTask with the pressed button. The fields stay package-visible because that task
 * reads them.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.BlacklistNumbersScreen;

public final class BlacklistDeleteClickListener implements DialogInterface.OnClickListener {
    final BlacklistEntry entry;
    final BlacklistNumbersScreen screen;

    public BlacklistDeleteClickListener(BlacklistNumbersScreen blacklistNumbersScreen, BlacklistEntry blacklistEntry) {
        this.screen = blacklistNumbersScreen;
        this.entry = blacklistEntry;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        new Thread(new BlacklistRemoveTask(this, which)).start();
    }
}
