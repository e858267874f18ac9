/*
 * Click handler that recomputes whether the email entry is shown, passing the stored dialog view
 * and check box to SendInfectionDialog.updateEmailVisibility; the dialog argument is not kept.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.torrilix.mobile.security.view.SendInfectionDialog;

public final class SendInfectionCheckListener
    implements android.view.View.OnClickListener
{

    public SendInfectionCheckListener(SendInfectionDialog dialog, View sendDialogView, CheckBox checkBoxSendAnonymous)
    {
        this.sendDialogView = sendDialogView;
        this.checkBoxSendAnonymous = checkBoxSendAnonymous;
    }

    public final void onClick(View view)
    {
        SendInfectionDialog.updateEmailVisibility(sendDialogView, checkBoxSendAnonymous);
    }

    private View sendDialogView;
    private CheckBox checkBoxSendAnonymous;
}
