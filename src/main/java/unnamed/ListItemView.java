/*
 * Fills a menu item view's label, info line and icon from the controller's values, and picks a
 * separate layout for the last item.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

/**
 * MainMenuItem consisting of an icon/label and an optional short description underneath.
 */
public class ListItemView extends MainMenuItemController {

    @Override
    protected final void onMenuItemChanged() {
        // Both listeners receive this controller rather than the view, so they look up the label,
        // icon and containers themselves whenever focus or touch changes.
        LinearLayout outerContainer = (LinearLayout) getMenuItem().findViewById(R.id.outerContainer);
        // Checked only when assertions are enabled; otherwise a layout without outerContainer
        // throws a NullPointerException on the next line.
        assert (outerContainer != null);
        
        //hover effects
        outerContainer.setOnFocusChangeListener(new ItemFocusListener(this));
        outerContainer.setOnTouchListener(new ItemTouchListener(this));
    }

    @Override
    protected final void applyTitle(String title) {
        TextView label = (TextView) getMenuItem().findViewById(R.id.label);
        assert (label != null);
        label.setText(title);
    }

    @Override
    protected final void applySubtitle(String subtitle) {
        TextView infoLine = (TextView) getMenuItem().findViewById(R.id.infoLine);
        assert (infoLine != null);
        infoLine.setText(subtitle);
    }

    @Override
    protected final void applyIcon(int iconId) {
        ImageView icon = (ImageView) getMenuItem().findViewById(R.id.icon);
        assert (icon != null);
        icon.setImageResource(iconId);
    }

    @Override
    protected final int computeLayoutId(boolean isLastItem) {
        // isLastItem true gives main_menu_item_a1_last; every other item uses main_menu_item_a1.
        return isLastItem ? R.layout.main_menu_item_a1_last : R.layout.main_menu_item_a1;
    }
}
