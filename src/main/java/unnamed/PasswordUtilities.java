package unnamed;

import android.os.Bundle;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import com.torrilix.mobile.security.ServiceBoundActivity;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.suite.R;

/**
 * Checks, stores and keeps across recreation the new password typed twice into the fields
 * editTextPassword and editTextPassword2 of a password screen.
 */
public final class PasswordUtilities {
    private static final String SAVED_STATE_KEY_PASSWORD_FIELD = "passwordField";
    private static final String SAVED_STATE_KEY_PASSWORD_FIELD_2 = "passwordField2";

    private ServiceBoundActivity activity;

    public PasswordUtilities(ServiceBoundActivity serviceBoundActivity) {
        this.activity = serviceBoundActivity;
    }

    private EditText getField(int id) {
        EditText result = (EditText) this.activity.findViewById(id);
        assert result != null;
        return result;
    }

    public final String getPassword() {
        return getField(R.id.editTextPassword).getText().toString().trim();
    }

    /**
     * True when the first field holds a valid password and the second repeats it. Otherwise the
     * faulty field shakes, dialog 1 shows why and false is returned.
     */
    public final boolean validatePasswords() {
        String password = getPassword();
        EditText faultyField;
        int message;
        if (!PasswordValidator.isValidPassword(password)) {
            faultyField = getField(R.id.editTextPassword);
            message = R.string.password_not_valid;
        } else if (!password.equals(getField(R.id.editTextPassword2).getText().toString().trim())) {
            faultyField = getField(R.id.editTextPassword2);
            message = R.string.passwords_do_not_match;
        } else {
            return true;
        }
        faultyField.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.shake));
        this.activity.setLastDialogMessage(this.activity.getString(message));
        this.activity.safeShowDialog(1);
        return false;
    }

    /**
     * Stores the password of the first field; call it only after validatePasswords.
     */
    public final void confirmPasswords() {
        PreferencesManager.getInstance().setPassword(getPassword());
    }

    public final void saveState(Bundle outState) {
        outState.putString(SAVED_STATE_KEY_PASSWORD_FIELD, getField(R.id.editTextPassword).getText().toString());
        outState.putString(SAVED_STATE_KEY_PASSWORD_FIELD_2, getField(R.id.editTextPassword2).getText().toString());
    }

    /**
     * savedInstanceState is null on a first start, which leaves both fields empty.
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_STATE_KEY_PASSWORD_FIELD)) {
            getField(R.id.editTextPassword).setText(savedInstanceState.getString(SAVED_STATE_KEY_PASSWORD_FIELD));
            getField(R.id.editTextPassword2).setText(savedInstanceState.getString(SAVED_STATE_KEY_PASSWORD_FIELD_2));
        }
    }
}
