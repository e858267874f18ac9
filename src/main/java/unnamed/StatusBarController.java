package unnamed;

import com.torrilix.mobile.security.view.StatusBar;

/**
 * Subclasses apply item and visibility. Only getStatusBar asserts that setStatusBar was called.
 */
public abstract class StatusBarController
{

    protected abstract int computeCount();
    protected abstract void applyItem(SecurityStatus securitystatus);
    protected abstract void applyVisible(boolean flag);

    protected final StatusBar getStatusBar()
    {
        assert statusBar != null;
        return statusBar;
    }

    public final void setStatusBar(StatusBar statusbar)
    {
        assert statusbar != null;
        statusBar = statusbar;
    }

    /**
     * -1 is treated as invalid, checked only when assertions are enabled.
     */
    public final int getCount()
    {
        int i = computeCount();
        assert i != -1;
        return i;
    }

    public final void setItem(SecurityStatus securitystatus)
    {
        applyItem(securitystatus);
    }

    public final void setVisible(boolean flag)
    {
        applyVisible(flag);
    }

    private StatusBar statusBar;
}
