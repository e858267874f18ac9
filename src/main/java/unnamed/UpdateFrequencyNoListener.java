package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.MainScreen;

/**
 * No does nothing extra: the dialog closes itself and the update interval stays as it is. The
 * screen argument is not stored.
 */
public final class UpdateFrequencyNoListener implements DialogInterface.OnClickListener {
    public UpdateFrequencyNoListener(MainScreen mainScreen) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
