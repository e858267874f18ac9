/*
 * Shows the password_dialog layout, titled with the enter-password string, for an owning Activity.
 * The OK button gets a PasswordCheckListener that holds both the dialog and the activity, and the
 * cancel button gets a DismissClickListener.
 */
package com.torrilix.mobile.security.common;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import com.torrilix.mobile.security.suite.R;

import unnamed.DismissClickListener;
import unnamed.PasswordCheckListener;

public class PasswordDialog extends Dialog {

  public PasswordDialog(Activity ownerActivity) {
    super(ownerActivity);

    assert (ownerActivity != null);

    setContentView(R.layout.password_dialog);

    setTitle(ownerActivity.getString(R.string.title_enter_password));

    // The back key and touches outside the dialog cannot cancel it, so leaving it goes through the
    // two buttons' listeners.
    setCancelable(false);

    Button okButton = (Button) findViewById(R.id.btnOk);
    assert (okButton != null);
    okButton.setOnClickListener(new PasswordCheckListener(this, ownerActivity));

    Button cancelButton = (Button) findViewById(R.id.btnCancel);
    assert (cancelButton != null);
    cancelButton.setOnClickListener(new DismissClickListener(this));
  }
  
  public void confirm() {
    
  }
  
  public void onCanceled() {
    
  }

  public void onPasswordVerified() {
    
  }
}
