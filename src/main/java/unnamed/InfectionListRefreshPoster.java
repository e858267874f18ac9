package unnamed;

import com.torrilix.mobile.security.InfectionListScreen;

/**
 * Runnable wrapper, so refreshList can be posted to a handler.
 */
public final class InfectionListRefreshPoster implements Runnable {
    private InfectionListScreen scr;

    public InfectionListRefreshPoster(InfectionListScreen infectionListScreen) {
        this.scr = infectionListScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.scr.refreshList();
    }
}
