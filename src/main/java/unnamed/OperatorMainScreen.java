/*
 * Main screen variant using the main_screen_a1 layout. It drops its buy entry for licensed
 * evaluation users and opens LicenseChoiceScreen when that entry is chosen.
 */
package unnamed;

import android.content.Intent;
import android.widget.LinearLayout;

import com.torrilix.mobile.security.LicenseChoiceScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.view.MainMenuItem;

/**
 * Implementation of the MainScreen with a buy menu item
 */
public class OperatorMainScreen extends MainScreenBase {

    public OperatorMainScreen(MainScreen screen) {
        super(screen);
    }

    @Override
    protected final void removeBuyMenuItem() {
        // Remove the buy menu item if the user is licensed with an evaluation license
        boolean removeBuy = LicenseManager.getInstance().isLicensed() && LicenseManager.getInstance().isEvaluation();

        if (removeBuy) {
            LinearLayout mainMenuWrapper = (LinearLayout) getScreen().findViewById(R.id.mainMenuWrapper);
            assert (mainMenuWrapper != null);
            MainMenuItem buyItem = (MainMenuItem) mainMenuWrapper.findViewById(R.id.mainMenuBuyA1);
            // The entry may already be gone or be absent from the layout, so a repeated call
            // removes nothing and does not throw.
            if (buyItem != null) {
                mainMenuWrapper.removeView(buyItem);
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.main_screen_a1;
    }

    @Override
    protected final boolean handleMenuItem(int id) {
        // Starts as true and is cleared for any id other than the buy entry, so a false result
        // tells the caller that this screen did not act on the id.
        boolean handled = true;
        switch (id) {
            case R.id.mainMenuBuyA1: {
                final Intent intent = new Intent(getScreen(), LicenseChoiceScreen.class);
                getScreen().startActivity(intent);
            }
            break;
            default:
                handled = false;
        }
        return handled;
    }
}
