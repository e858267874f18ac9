package unnamed;

import com.torrilix.mobile.security.MainScreen;

/**
 * Implementation of the MainScreen for the A1 edition: the one with a buy menu item.
 */
public final class MainScreenA1 extends OperatorMainScreen {

    public MainScreenA1(MainScreen screen) {
        super(screen);
    }
}
