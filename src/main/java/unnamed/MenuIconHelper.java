package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

public class MenuIconHelper {

	/**
	 * Crops 3dp off the bottom of the about icon and sets the result as the
	 * about menu item's icon.
	 * @param menu the menu from the activity that should contain the about icon
	 * @param densityScale unused.
	 */
	public static void cropMenuAboutIcon(Menu menu, int densityScale) {
		// Asserts only run when assertions are enabled. Otherwise a missing item or icon fails at
		// the next dereference.
		MenuItem aboutItem = menu.findItem(R.id.menu_about);
		assert(aboutItem!=null);
		Drawable icon = aboutItem.getIcon();
		assert(icon!=null);
		if (icon instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
			// 3 dp converted to pixels. Example: density 1.5 gives 4.5 px, so a 48 px icon becomes
			// (int) 43.5 = 43 px tall. Icons that are not bitmaps stay unchanged.
			float shrinkIconBy = 3.0f * TorrilixApplication.getContext().getResources().getDisplayMetrics().density;
			int newHeight = (int)(bitmap.getHeight()-shrinkIconBy);
			Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), newHeight);
			aboutItem.setIcon(new BitmapDrawable(TorrilixApplication.getContext().getResources(),croppedBitmap));
		}
	}
}
