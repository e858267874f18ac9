/*
 * Setup step where the user creates a password. doOnCreate builds a PasswordUtilities helper,
 * hooks the retype field's editor action and the next button to listeners, and restores saved
 * state. checkPasswordAndGoOn validates and confirms the passwords before the setup flow from
 * SuiteFactory advances. When an activity started with request code R.id.enter_email returns
 * RESULT_OK, the helper's password is written to PreferencesManager.
 */
package com.torrilix.mobile.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

import unnamed.CreatePasswordEditorActionListener;
import unnamed.CreatePasswordClickListener;
import unnamed.PasswordUtilities;
import unnamed.SuiteFactory;

public class CreatePasswordScreen extends SetupActivity {

    private PasswordUtilities utilities;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // The layout id enter_email is reused as a request code. Only that code with RESULT_OK
        // stores the password, and every result is still passed to super.
        case R.id.enter_email:
            if (resultCode == Activity.RESULT_OK) {
                String password = this.utilities.getPassword();
                PreferencesManager.getInstance().setPassword(password);
            }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean isMenuEnabled() {
        return false;
    }

    @Override
    protected void doOnSaveInstanceState(Bundle outState) {
        // Only the helper's state is saved here, unlike ChangePasswordScreen, which also stores a
        // field itself.
        this.utilities.saveState(outState);
    }

    @Override
    protected final void doOnCreate(final Bundle savedInstanceState) {
        this.utilities = new PasswordUtilities(this);

        EditText retypedPassword = (EditText) this.findViewById(R.id.editTextPassword2);
        assert retypedPassword != null;
        retypedPassword.setOnEditorActionListener(new CreatePasswordEditorActionListener(this));

        Button next = (Button) this.findViewById(R.id.btn_next);
        assert next != null;
        next.setOnClickListener(new CreatePasswordClickListener(this));

        this.utilities.restoreState(savedInstanceState);

    }

    /**
     * Nothing happens when validation fails; the setup flow advances only after the
     * passwords are confirmed.
     */
    public final void checkPasswordAndGoOn() {
        if (this.utilities.validatePasswords()) {
            this.utilities.confirmPasswords();
            SuiteFactory.getInstance().createSetupFlow().advance(this);
        }
    }

    @Override
    protected int getLayout() {
        return SuiteFactory.getCreatePasswordLayout();
    }

    @Override
    protected String getLogTag() {
        return CreatePasswordScreen.class.getSimpleName();
    }

}
