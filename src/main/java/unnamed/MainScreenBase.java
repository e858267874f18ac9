package unnamed;

import android.app.Dialog;

import com.torrilix.mobile.security.MainScreen;

/**
 * Presenter of MainScreen for one edition: it chooses the layout and handles the menu items and
 * dialogs MainScreen leaves to it. MainScreen creates it in its constructor, before a Context is
 * attached, so the constructor only stores the screen.
 */
public abstract class MainScreenBase {
    private MainScreen screen;

    public MainScreenBase(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    protected final MainScreen getScreen() {
        return this.screen;
    }

    public final int getLayout() {
        return getLayoutId();
    }

    public final void onResume() {
        removeBuyMenuItem();
    }

    public final boolean onItemClicked(int id) {
        return handleMenuItem(id);
    }

    /**
     * No edition adds dialogs of its own, so every id left over by MainScreen gives null.
     */
    public final Dialog onCreateDialog(int id) {
        return null;
    }

    protected void removeBuyMenuItem() {
    }

    protected abstract int getLayoutId();

    /**
     * Returns true only for an item this presenter handled.
     */
    protected boolean handleMenuItem(int id) {
        return false;
    }
}
