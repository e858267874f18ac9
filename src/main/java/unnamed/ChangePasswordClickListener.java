/*
 * Button listener for the change password screen: on a correct old password and valid new entries
 * it confirms them, starts ChangePasswordTask and shows a success message in dialog 2.
 */
package unnamed;

import android.view.View;

import com.torrilix.mobile.security.ChangePasswordScreen;
import com.torrilix.mobile.security.suite.R;

public final class ChangePasswordClickListener implements View.OnClickListener {
    private ChangePasswordScreen screen;

    public ChangePasswordClickListener(ChangePasswordScreen changePasswordScreen) {
        this.screen = changePasswordScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // If either check fails nothing happens here; validatePasswords runs only after the old
        // password checks out.
        if (this.screen.isOldPasswordCorrect() && this.screen.utilities.validatePasswords()) {
            this.screen.utilities.confirmPasswords();
            new ChangePasswordTask(this).execute();
            this.screen.setLastDialogMessage(this.screen.getString(R.string.password_successfully_changed));
            this.screen.safeShowDialog(2);
        }
    }
}
