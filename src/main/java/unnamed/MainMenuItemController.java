package unnamed;

import com.torrilix.mobile.security.view.MainMenuItem;

/**
 * Subclasses apply title, subtitle and icon; the final setters require setMenuItem to have been
 * called first.
 */
public abstract class MainMenuItemController
{

    protected abstract int computeState(boolean flag);
    protected abstract void applyTitle(String s);
    protected abstract void applySubtitle(String s);
    protected abstract void applyIcon(int i);

    protected void onMenuItemChanged()
    {
    }

    protected final MainMenuItem getMenuItem()
    {
        assert menuItem != null;
        return menuItem;
    }

    /**
     * Stores the item before calling the hook, so onMenuItemChanged can use getMenuItem.
     */
    public final void setMenuItem(MainMenuItem mainmenuitem)
    {
        assert mainmenuitem != null;
        menuItem = mainmenuitem;
        onMenuItemChanged();
    }

    public final void setTitle(String s)
    {
        assert menuItem != null;
        applyTitle(s);
    }

    public final void setSubtitle(String s)
    {
        assert menuItem != null;
        applySubtitle(s);
    }

    public final void setIcon(int i)
    {
        assert menuItem != null;
        applyIcon(i);
    }

    /**
     * -1 is treated as an invalid state, checked only when assertions are enabled.
     */
    public final int getState(boolean flag)
    {
        int i = computeState(flag);
        assert i != -1;
        return i;
    }

    private MainMenuItem menuItem;

}
