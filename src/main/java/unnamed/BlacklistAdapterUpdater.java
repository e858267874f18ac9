/*
 * Runnable that attaches the ArrayAdapter it was built with to the blacklist numbers screen's list
 * view, replacing whatever adapter the list held.
 */
package unnamed;

import android.widget.ArrayAdapter;

import com.torrilix.mobile.security.BlacklistNumbersScreen;

public final class BlacklistAdapterUpdater implements Runnable {
    private ArrayAdapter adapter;
    private BlacklistNumbersScreen screen;

    public BlacklistAdapterUpdater(BlacklistNumbersScreen blacklistNumbersScreen, ArrayAdapter arrayAdapter) {
        this.screen = blacklistNumbersScreen;
        this.adapter = arrayAdapter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.getListView().setAdapter(this.adapter);
    }
}
