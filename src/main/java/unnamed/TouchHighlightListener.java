package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.torrilix.mobile.security.suite.R;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Handles the touch event by making the whole area lighter.
 */
final class TouchHighlightListener implements View.OnTouchListener {

    /** The owning instance of the highlighting view. */
    private HighlightingView owner;

    /**
     * Constructs a touch listener belonging to the given owner.
     * 
     * @param owner The highlighting view to apply effects on.
     */
    TouchHighlightListener(HighlightingView owner) {
        this.owner = owner;
    }

    /** The icon, the label and their containers get painted. */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN highlights. Every other action but ACTION_MOVE, which a held finger
        // sends, resets the views to white. The four views are looked up again on each event, so
        // they always match the owner's current menu item.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ImageView icon = (ImageView) owner.getMenuItem().findViewById(R.id.icon);
            LinearLayout layoutTouched = (LinearLayout) owner.getMenuItem().findViewById(R.id.innerContainer);
            TextView labelTouched = (TextView) owner.getMenuItem().findViewById(R.id.label);
            LinearLayout iconContainer = (LinearLayout) owner.getMenuItem().findViewById(R.id.iconContainer);

            icon.setBackgroundResource(R.color.light_gray);
            layoutTouched.setBackgroundResource(R.color.light_gray);
            labelTouched.setBackgroundResource(R.color.light_gray);
            iconContainer.setBackgroundResource(R.color.light_gray);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            ImageView icon = (ImageView) owner.getMenuItem().findViewById(R.id.icon);
            LinearLayout layoutTouched = (LinearLayout) owner.getMenuItem().findViewById(R.id.innerContainer);
            TextView labelTouched = (TextView) owner.getMenuItem().findViewById(R.id.label);
            LinearLayout iconContainer = (LinearLayout) owner.getMenuItem().findViewById(R.id.iconContainer);

            icon.setBackgroundResource(R.color.white);
            layoutTouched.setBackgroundResource(R.color.white);
            labelTouched.setBackgroundResource(R.color.white);
            iconContainer.setBackgroundResource(R.color.white);
        }

        // Returning false leaves the event unconsumed, so the view's own click and focus handling
        // still run.
        return false;
    }
}
