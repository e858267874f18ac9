/*
 * Colours the icon, the label and their containers of one menu item with the highlight colour
 * while it has focus, and resets them to the container foreground colour when focus leaves.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

final class ItemFocusListener implements View.OnFocusChangeListener {
    /**
     * The item whose views are recoloured; it can differ from the view v that the listener is
     * attached to.
     */
    private ListItemView item;
    
	ItemFocusListener(ListItemView item) {
		this.item = item;
    }
    
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// The four views are looked up in the item's current menu item view on every change, so
		// the listener acts on whatever view getMenuItem returns at that moment.
		TextView label = (TextView) item.getMenuItem().findViewById(R.id.label);
		ImageView icon = (ImageView) item.getMenuItem().findViewById(R.id.icon);
		LinearLayout iconContainer = (LinearLayout) item.getMenuItem().findViewById(R.id.iconContainer);
		LinearLayout innerContainer = (LinearLayout) item.getMenuItem().findViewById(R.id.innerContainer);

        if (hasFocus) {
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
	}
}
