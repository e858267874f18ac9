package unnamed;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Implementation of the MainScreen for the CORPORATE edition, which uses the SUITE layout.
 */
public final class CorporateMainScreen extends MainScreenBase {

    public CorporateMainScreen(MainScreen screen) {
        super(screen);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.main_screen;
    }
}
