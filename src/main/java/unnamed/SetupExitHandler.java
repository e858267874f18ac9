package unnamed;

import com.torrilix.mobile.security.SetupActivity;

/**
 * Handles back on the first setup step while setup is not completed.
 */
public final class SetupExitHandler {

    /**
     * Leaves the app: the step and MainScreen below it are closed together, since MainScreen would
     * start the setup again as soon as it resumed. The next launch starts the setup anew.
     */
    public static void handleExit(SetupActivity activity) {
        activity.finishAffinity();
    }
}
