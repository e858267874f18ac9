package unnamed;

import android.view.View;

import com.torrilix.mobile.security.suite.R;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Highlights the view when it is focussed.
 */
final class FocusHighlightListener implements View.OnFocusChangeListener {

    /** The owning instance of the highlighting view. */
    private HighlightingView owner;

    /**
     * Constructs a focusing listener belonging to the given owner.
     * 
     * @param owner The highlighting view to apply effects on.
     */
    FocusHighlightListener(HighlightingView owner) {
        this.owner = owner;
    }

    /**
     * Paints the icon, the label and their containers light gray
     * while focused, white otherwise.
     */
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Views are looked up on every focus change rather than cached, so they match the owner's
        // current menu item. If any of these ids is absent from the item, findViewById returns
        // null and painting it throws.
        ImageView icon = (ImageView) owner.getMenuItem().findViewById(R.id.icon);
        LinearLayout layoutToColour = (LinearLayout) owner.getMenuItem().findViewById(R.id.innerContainer);
        LinearLayout layoutToColourOuter = (LinearLayout) owner.getMenuItem().findViewById(R.id.iconContainer);
        TextView labelToColour = (TextView) owner.getMenuItem().findViewById(R.id.label);

        if (hasFocus) {
            // The same four views are painted as on touch, so focus and touch highlights look
            // identical.
            icon.setBackgroundResource(R.color.light_gray);
            layoutToColour.setBackgroundResource(R.color.light_gray);
            labelToColour.setBackgroundResource(R.color.light_gray);
            layoutToColourOuter.setBackgroundResource(R.color.light_gray);
        } else {
            icon.setBackgroundResource(R.color.white);
            layoutToColour.setBackgroundResource(R.color.white);
            labelToColour.setBackgroundResource(R.color.white);
            layoutToColourOuter.setBackgroundResource(R.color.white);
        }
    }
}
