package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.AboutScreen;
import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.PreferencesScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

/**
 * Helper class for main menu handling.
 * 
 */
public final class MenuHelper {
  
  /**
   * Enables or disables menu items dependent on the current screen.
   * 
   * @param menu
   *          menu to update
   * @param screenClass
   *          activity class of the current screen
   */
  @SuppressWarnings("unchecked")
  public static void updateMenuItems(Menu menu, Class screenClass) {
    if (!PreferencesManager.getInstance().selfConfiguration()){
      menu.getItem(1).setVisible(false);
    }
    
    menu.getItem(0).setEnabled(!screenClass.equals(LicenseScreen.class));
    menu.getItem(1).setEnabled(!screenClass.equals(PreferencesScreen.class));
    menu.getItem(2).setEnabled(!screenClass.equals(AboutScreen.class));
    menu.getItem(3).setEnabled(
        (screenClass.equals(InfectionListScreen.class) || screenClass
            .equals(MainScreen.class)));
  }

  /**
   * Handles menu selections by simply starting the respective activities.
   * 
   * @param item
   *          the selected menu
   * @param activity
   *          the calling activity
   */
  public static void handleMenuItemClick(MenuItem item, Activity activity) {
    switch (item.getItemId()) {
    case R.id.menu_license:
      activity.startActivity(new Intent(activity, LicenseScreen.class));
      break;
    case R.id.menu_about:
      activity.startActivity(new Intent(activity, AboutScreen.class));
      break;
    case R.id.menu_settings:
      activity.startActivity(new Intent(activity, PreferencesScreen.class));
      break;
    case R.id.menu_delete:
    	 Intent intent= new Intent(TorrilixApplication.getContext(),TorrilixService.class);
         intent.setAction(TorrilixService.ACTION_DELETE);
         TorrilixApplication.getContext().startService(intent);
      break;
    default:
      assert false;
    }
  }
  
}
