/*
 * Button handler for the infection details dialog: it closes the dialog and, when the dialog holds
 * an infection, asks TorrilixService to handle it, using the list screen as the Context.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.view.InfectionDetailsDialog;

public final class InfectionDetailsSendListener implements android.content.DialogInterface.OnClickListener {
    private InfectionDetailsDialog dialog;
    private InfectionListScreen screen;

    public InfectionDetailsSendListener(InfectionDetailsDialog dialog, InfectionListScreen infectionListScreen) {
        this.dialog = dialog;
        screen = infectionListScreen;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        // Dismissal comes first, so the dialog closes even when no infection is attached and no
        // service request is made.
        dialogInterface.dismiss();
        if (InfectionDetailsDialog.getInfection(dialog) != null) {
            Intent intent = new Intent(screen, TorrilixService.class);
            intent.setAction(TorrilixService.ACTION_HANDLE_INFECTION);
            intent.putExtra(TorrilixService.EXTRA_INFECTION, InfectionDetailsDialog.getInfection(dialog));
            screen.startService(intent);
        }
    }
}
