/*
 * Opens the URI from a string resource with an ACTION_VIEW intent started from the given activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.suite.R;

/**
 * Launches the products website.
 */
public final class WebsiteLauncher {

  /**
   * Opens the products website in a web browser.
   */
  public static void openProductsWebsite(Activity activity) {
    assert activity != null;
    // Any failure, such as no app handling the view intent, is logged rather than thrown to the
    // caller.
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
          .parse(TorrilixApplication.getContext().getString(R.string.main_menu_explore_products_uri))));
    } catch (final Exception e) {
      Log.e(WebsiteLauncher.class.getSimpleName(), "loadNorvikWebsite failed",
          e);
    }
  }

}
