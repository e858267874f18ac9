/*
 * Base for controllers that render a StatusBar through subclass hooks for the layout id, the
 * security status shown and visibility.
 */
package unnamed;

import com.torrilix.mobile.security.view.StatusBar;

public abstract class StatusBarController
{

    protected abstract int computeLayoutId();
    protected abstract void applyItem(SecurityStatus status);
    protected abstract void applyVisible(boolean visible);

    protected final StatusBar getStatusBar()
    {
        assert statusBar != null;
        return statusBar;
    }

    public final void setStatusBar(StatusBar statusBar)
    {
        assert statusBar != null;
        this.statusBar = statusBar;
    }

    public final int getLayoutId()
    {
        // A value of -1 fails the assertion, which is checked only when assertions are enabled.
        int layoutId = computeLayoutId();
        assert layoutId != -1;
        return layoutId;
    }

    /**
     * Unlike getStatusBar, setItem and setVisible do not assert that a status bar is bound.
     */
    public final void setItem(SecurityStatus status)
    {
        applyItem(status);
    }

    public final void setVisible(boolean visible)
    {
        applyVisible(visible);
    }

    private StatusBar statusBar;
}
