/*
 * Send button handler for the send-to-lab dialog. It reads the typed email and remembers a valid,
 * non-anonymous address in preferences. It then asks TorrilixService to send the dialog's
 * infection to the lab with that address or an empty one, and dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torrilix.mobile.security.EmailScreen;
import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;
import com.torrilix.mobile.security.view.SendInfectionDialog;

public final class SendInfectionEmailListener
    implements android.content.DialogInterface.OnClickListener
{

    public SendInfectionEmailListener(SendInfectionDialog dialog, EditText emailField, CheckBox checkBoxSendAnonymous, InfectionListScreen screen)
    {
        this.dialog = dialog;
        this.emailField = emailField;
        this.checkBoxSendAnonymous = checkBoxSendAnonymous;
        this.screen = screen;
    }

    public final void onClick(DialogInterface dialogInterface, int which)
    {
        String email = emailField.getText().toString();
        // Example: with the box unchecked, a valid address is saved. With the box checked, or with
        // an address EmailScreen rejects, the field shakes, "" is sent instead, and preferences
        // are left unchanged.
        if(!checkBoxSendAnonymous.isChecked() && EmailScreen.isValidEmail(email))
        {
            PreferencesManager.getInstance().setSendToLabEmailSet(true);
            PreferencesManager.getInstance().setSendToLabEmail(email);
        } else
        {
            Animation animation = AnimationUtils.loadAnimation(screen, R.anim.shake);
            emailField.startAnimation(animation);
            email = "";
        }
        // The request goes out in both branches, so an anonymous or invalid entry still sends the
        // infection.
        Intent intent = new Intent(screen, TorrilixService.class);
        intent.setAction(TorrilixService.ACTION_SEND_TO_LAB);
        intent.putExtra(TorrilixService.EXTRA_EMAIL, email);
        intent.putExtra(TorrilixService.EXTRA_INFECTION, SendInfectionDialog.getInfection(dialog));
        screen.startService(intent);
        dialogInterface.dismiss();
    }

    private SendInfectionDialog dialog;
    private EditText emailField;
    private CheckBox checkBoxSendAnonymous;
    private InfectionListScreen screen;
}
