/*
 * Fills a main menu item view with its title, subtitle and icon, and hooks focus and touch
 * listeners onto its outer container that recolour the item's parts. Every lookup goes through
 * getMenuItem(), so the item must already contain views with these ids.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

public class HighlightingView extends MainMenuItemController {

    @Override
    protected final void onMenuItemChanged() {
        LinearLayout lineLayout = (LinearLayout) getMenuItem().findViewById(R.id.outerContainer);

        assert lineLayout != null;

        // Both listeners keep this controller rather than the views, and they look the views up
        // again on each event.
        lineLayout.setOnFocusChangeListener(new FocusHighlightListener(this));
        lineLayout.setOnTouchListener(new TouchHighlightListener(this));
    }

    @Override
    protected final int computeLayoutId(boolean isLastItem) {
        // The layout is the same whatever isLastItem says.
        return R.layout.main_menu_item_normal;
    }

    @Override
    protected final void applyTitle(String title) {
        TextView label = (TextView) getMenuItem().findViewById(R.id.label);

        assert label != null;

        label.setText(title);
    }

    @Override
    protected final void applySubtitle(String subtitle) {
        TextView infoLine = (TextView) getMenuItem().findViewById(R.id.infoLine);

        assert infoLine != null;

        infoLine.setText(subtitle);
    }

    @Override
	protected final void applyIcon(int iconId) {
        ImageView icon = (ImageView) getMenuItem().findViewById(R.id.icon);

        assert icon != null;

        icon.setImageResource(iconId);
	}
}
