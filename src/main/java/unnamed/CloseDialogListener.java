/*
 * Dialog button handler that dismisses the dialog and then finishes the bound activity, so one
 * press closes both the dialog and its screen.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.ServiceBoundActivity;

public final class CloseDialogListener implements DialogInterface.OnClickListener
{
    private ServiceBoundActivity activity;

    public CloseDialogListener(final ServiceBoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n)
    {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
