package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.PreferenceActivityEx;

/**
 * OK does nothing extra: the message dialog closes itself. The screen argument is not stored.
 */
public final class PermissionDialogOkListener implements DialogInterface.OnClickListener {
    public PermissionDialogOkListener(PreferenceActivityEx preferenceActivityEx) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
