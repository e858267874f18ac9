/*
 * Runnable that calls refreshList on the infection list screen it holds, matching
 * InfectionListRefresher in behavior.
 */
package unnamed;

import com.torrilix.mobile.security.InfectionListScreen;

public final class InfectionListRefreshPoster implements Runnable {
    private InfectionListScreen screen;

    public InfectionListRefreshPoster(InfectionListScreen infectionListScreen) {
        this.screen = infectionListScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.screen.refreshList();
    }
}
