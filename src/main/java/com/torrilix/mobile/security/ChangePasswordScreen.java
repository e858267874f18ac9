/*
 * Screen for changing the password, starting with a check of the old one. doOnCreate creates the
 * PasswordUtilities helper, wires the next button to ChangePasswordClickListener and restores
 * saved state. doOnSaveInstanceState saves the helper's state plus the old-password text under its
 * own key.
 */
package com.torrilix.mobile.security;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.torrilix.mobile.security.suite.R;

import unnamed.ChangePasswordClickListener;
import unnamed.PasswordUtilities;
import unnamed.PasswordValidator;
import unnamed.SuiteFactory;

public class ChangePasswordScreen extends ServiceBoundActivity {

    public PasswordUtilities utilities;

    private EditText getOldPassword() {
        EditText result = (EditText)findViewById(R.id.oldPassword);
        assert result != null;
        return result;
    }

    /**
     * The old password is trimmed before PasswordValidator checks it. On failure the field shakes,
     * an error is shown in dialog 1 and false is returned.
     */
    public final boolean isOldPasswordCorrect() {
        // check old password
        EditText oldPasswordField = getOldPassword();
        String passwordString = oldPasswordField.getText().toString().trim();
        boolean result = true;
        if (!PasswordValidator.checkPassword(passwordString)) {
            oldPasswordField.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            setLastDialogMessage(getString(R.string.error_old_password_not_correct));
            safeShowDialog(1);
            result = false;
        }
        return result;
    }

    private static final String SAVED_STATE_KEY_OLD_PASSWORD_FIELD = "oldPasswordField";

    @Override
    protected void doOnSaveInstanceState(Bundle outState) {
        // This relies on utilities having been set in doOnCreate.
        utilities.saveState(outState);
        outState.putString(SAVED_STATE_KEY_OLD_PASSWORD_FIELD, getOldPassword().getText().toString());
    }

    @Override
    protected final void doOnCreate(final Bundle savedInstanceState) {
        utilities = new PasswordUtilities(this);

        Button next = (Button) this.findViewById(R.id.btn_next);
        assert next != null;
        next.setOnClickListener(new ChangePasswordClickListener(this));

        // This runs after utilities is created; on a first start the bundle may be null and is
        // passed through as it is.
        utilities.restoreState(savedInstanceState);

        // The key check leaves the field untouched when the bundle holds no saved old password.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_KEY_OLD_PASSWORD_FIELD)) {
            String oldPassword = savedInstanceState.getString(SAVED_STATE_KEY_OLD_PASSWORD_FIELD);
            getOldPassword().setText(oldPassword);
        }
    }

    @Override
    protected int getLayout() {
        return SuiteFactory.getChangePasswordLayout();
    }

    @Override
    protected String getLogTag() {
        return ChangePasswordScreen.class.getSimpleName();
    }

}
