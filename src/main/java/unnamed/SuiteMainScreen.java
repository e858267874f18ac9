package unnamed;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Implementation of the MainScreen for the SUITE edition. It has no items of its own: MainScreen
 * handles every item of its layout.
 */
public final class SuiteMainScreen extends MainScreenBase {

    public SuiteMainScreen(MainScreen screen) {
        super(screen);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.main_screen;
    }
}
