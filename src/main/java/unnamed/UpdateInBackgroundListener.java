package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.MainScreen;

/**
 * The progress dialog closes itself; the update goes on in the background. The screen argument is
 * not stored.
 */
public final class UpdateInBackgroundListener implements DialogInterface.OnClickListener {
    public UpdateInBackgroundListener(MainScreen mainScreen) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
