package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.torrilix.mobile.security.common.PasswordDialog;
import com.torrilix.mobile.security.suite.R;

/**
 * Callback listener for the local password check.
 */
public final class PasswordCheckListener implements View.OnClickListener {
  
  private PasswordDialog dialog;
  
  private Activity activity;

  /**
   * Initializes a new instance.
   * 
   * @param theDialog
   *          the dialog belonging to the OK button
   * @param anActivity
   *          the activity to use for command actions after the password
   *          dialog was closed
   */
  public PasswordCheckListener(PasswordDialog theDialog, Activity anActivity) {
    dialog = theDialog;
    activity = anActivity;
  }

  /**
   * Checks the user's password.
   */
  public void onClick(View theView) {
    EditText passwordfield = (EditText) dialog
        .findViewById(R.id.editTextPassword);

    if (passwordfield != null) {
      String password = passwordfield.getText().toString().trim();

      // Check user password
      if (PasswordValidator.checkPassword(password)) {
        // Notify the dialog of the correct password and close it
        dialog.onPasswordVerified();
        dialog.dismiss();
      } else {
        // Start animation of the input field, reset input after completion
        passwordfield.startAnimation(AnimationUtils.loadAnimation(activity,
            R.anim.shake));
        passwordfield.setText("");
        passwordfield.requestFocus();
      }
    }
  }
}
