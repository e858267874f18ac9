package unnamed;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.suite.R;

/**
 * Implementation of the MainScreen for the LITE edition, which uses the SUITE layout.
 */
public final class LiteMainScreen extends MainScreenBase {

    public LiteMainScreen(MainScreen screen) {
        super(screen);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.main_screen;
    }
}
