/*
 * OK-button listener for the invalid-email alert that does nothing itself; the alert's button
 * closes the dialog on its own.
 */
package unnamed;

import android.content.DialogInterface;

final class EmailInvalidDismissListener implements DialogInterface.OnClickListener {
    EmailInvalidDismissListener(EmailSubmitClickListener emailSubmitClickListener) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
