/*
 * Base for controllers that render a MainMenuItem: the public setters check that an item is bound,
 * then hand their values to subclass hooks. setMenuItem must be called before setTitle,
 * setSubtitle, setIcon or getMenuItem; those checks are assertions, active only when assertions
 * are enabled.
 */
package unnamed;

import com.torrilix.mobile.security.view.MainMenuItem;

public abstract class MainMenuItemController
{

    protected abstract int computeLayoutId(boolean isLastItem);
    protected abstract void applyTitle(String title);
    protected abstract void applySubtitle(String subtitle);
    protected abstract void applyIcon(int iconId);

    protected void onMenuItemChanged()
    {
    }

    protected final MainMenuItem getMenuItem()
    {
        assert menuItem != null;
        return menuItem;
    }

    public final void setMenuItem(MainMenuItem item)
    {
        assert item != null;
        menuItem = item;
        // Subclasses can refresh the newly bound item here; the field is already set when the hook
        // runs.
        onMenuItemChanged();
    }

    public final void setTitle(String title)
    {
        assert menuItem != null;
        applyTitle(title);
    }

    public final void setSubtitle(String subtitle)
    {
        assert menuItem != null;
        applySubtitle(subtitle);
    }

    public final void setIcon(int iconId)
    {
        assert menuItem != null;
        applyIcon(iconId);
    }

    /**
     * -1 is treated as an invalid layout id, checked only when assertions are enabled.
     */
    public final int getLayoutId(boolean isLastItem)
    {
        int layoutId = computeLayoutId(isLastItem);
        assert layoutId != -1;
        return layoutId;
    }

    private MainMenuItem menuItem;

}
