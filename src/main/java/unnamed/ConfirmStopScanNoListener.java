package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.MainScreen;

/**
 * No does nothing extra: the dialog closes itself and the scan goes on. The screen argument is not
 * stored.
 */
public final class ConfirmStopScanNoListener implements DialogInterface.OnClickListener {
    public ConfirmStopScanNoListener(MainScreen mainScreen) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
