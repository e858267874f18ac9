/*
 * Button handler that asks the infection list screen to open its send dialog; the
 * InfectionDetailsDialog argument is not stored, and the pressed button is not checked.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.InfectionListScreen;
import com.torrilix.mobile.security.view.InfectionDetailsDialog;

public final class OpenSendDialogListener implements android.content.DialogInterface.OnClickListener {

    private InfectionListScreen screen;

    public OpenSendDialogListener(InfectionDetailsDialog infectionDetailsDialog, InfectionListScreen infectionListScreen) {
        screen = infectionListScreen;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        screen.openSendDialog();
    }
}
