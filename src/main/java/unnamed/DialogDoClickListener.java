/*
 * Dialog button handler that first runs the activity's dialogDoOnClick action and only then
 * dismisses the dialog, leaving the activity itself open.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.ServiceBoundActivity;

public final class DialogDoClickListener implements DialogInterface.OnClickListener
{
    private ServiceBoundActivity activity;

    public DialogDoClickListener(final ServiceBoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which)
    {
        this.activity.dialogDoOnClick();
        dialogInterface.dismiss();
    }
}
