package unnamed;

import android.view.View;

import com.torrilix.mobile.security.common.PasswordDialog;

/**
 * Helper class for handling click events with {@link PasswordDialog}s.
 * 
 */
public final class DismissClickListener implements View.OnClickListener {
  
  /** Dialog that contains password information. */
  private PasswordDialog dialog;
  

  /**
   * Initializes a new instance.
   * @param theDialog
   *          dialog that contains password information
   */
  public DismissClickListener(PasswordDialog theDialog) {
    dialog = theDialog;
  }

  // Dismiss the dialog and call its confirm callback
  @Override
  public void onClick(View theView) {
    dialog.dismiss();
    dialog.confirm();
  }

}
