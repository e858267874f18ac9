package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.MainScreen;

/**
 * OK does nothing extra: the dialog closes itself. The screen argument is not stored.
 */
public final class EmptyViruslistOkListener implements DialogInterface.OnClickListener {
    public EmptyViruslistOkListener(MainScreen mainScreen) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
