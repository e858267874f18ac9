/*
 * Click listener that shows dialog id 4 on the main screen through its safeShowDialog helper, for
 * any clicked view.
 */
package unnamed;

import android.view.View;

import com.torrilix.mobile.security.MainScreen;

public final class MainScreenDialogClickListener implements View.OnClickListener {
    private MainScreen screen;

    public MainScreenDialogClickListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.screen.safeShowDialog(4);
    }
}
