/*
 * Submit-button listener for the email screen. A trimmed address that passes
 * EmailScreen.isValidEmail is saved as the remote email and the setup flow advances; otherwise the
 * field shakes and a non-cancelable alert appears.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

public final class EmailSubmitClickListener implements View.OnClickListener {
    private EditText emailField;
    private EmailScreen screen;

    public EmailSubmitClickListener(EmailScreen emailScreen, EditText editText) {
        this.screen = emailScreen;
        this.emailField = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Trimming first means surrounding spaces neither fail validation nor get stored.
        String email = this.emailField.getText().toString().trim();
        if (EmailScreen.isValidEmail(email)) {
            PreferencesManager.getInstance().setRemoteEmail(email);
            SuiteFactory.createSetupFlow().advance(this.screen);
            // Returning here skips the shake and error alert below.
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
        this.emailField.startAnimation(animation);
        String message = this.screen.getString(R.string.email_not_valid);
        assert message != null;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.screen);
        // setCancelable(false) stops the back key from closing the alert, so OK is the only way
        // out.
        builder.setMessage(message).setCancelable(false).setPositiveButton(this.screen.getString(R.string.button_ok), new EmailInvalidDismissListener(this));
        builder.create().show();
    }
}
