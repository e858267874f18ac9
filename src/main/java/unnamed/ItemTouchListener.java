/*
 * Highlights the icon, the label and the containers of one menu item when a touch goes down, and
 * resets them to the container foreground colour on any other touch action.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

final class ItemTouchListener implements View.OnTouchListener {
    private ListItemView item;
    
    ItemTouchListener(ListItemView item) {
    	this.item = item;
    }
    
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		TextView label = (TextView) item.getMenuItem().findViewById(R.id.label);
		ImageView icon = (ImageView) item.getMenuItem().findViewById(R.id.icon);
    	LinearLayout iconContainer = (LinearLayout) item.getMenuItem().findViewById(R.id.iconContainer);
    	LinearLayout innerContainer = (LinearLayout) item.getMenuItem().findViewById(R.id.innerContainer);
        // Any action other than ACTION_DOWN, including a move, restores the normal colour, so the
        // highlight lasts only until the next touch event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	iconContainer.setBackgroundResource(R.color.A1_main_menu_highlighted);
        	icon.setBackgroundResource(R.color.A1_main_menu_highlighted);
        	
        	innerContainer.setBackgroundResource(R.color.A1_main_menu_highlighted);
        	label.setBackgroundResource(R.color.A1_main_menu_highlighted);
        }
        else {
        	iconContainer.setBackgroundResource(R.color.A1_containerForeground);
        	icon.setBackgroundResource(R.color.A1_containerForeground);
        	
        	innerContainer.setBackgroundResource(R.color.A1_containerForeground);
        	label.setBackgroundResource(R.color.A1_containerForeground);
        }
        
        // Returning false leaves the event unconsumed, so the view's own touch handling, such as
        // click detection, still runs.
        return false;
	}
}
