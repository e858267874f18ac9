/*
 * Dialog button handler that cancels the dialog whatever button was pressed; the
 * SendInfectionDialog argument is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.view.SendInfectionDialog;

public final class SendInfectionCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    public SendInfectionCancelListener(SendInfectionDialog dialog)
    {
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
