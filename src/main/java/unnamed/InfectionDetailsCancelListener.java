/*
 * Dialog button handler that simply cancels the dialog it fires on; the InfectionDetailsDialog
 * passed in is not kept.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.view.InfectionDetailsDialog;

public final class InfectionDetailsCancelListener implements android.content.DialogInterface.OnClickListener {
    public InfectionDetailsCancelListener(InfectionDetailsDialog dialog) {
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }
}
