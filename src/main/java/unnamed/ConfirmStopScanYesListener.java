package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.scanner.VirusScanner;

/**
 * Stops the running scan. The scanner then reports the scan completed, which closes the scan UI.
 * The screen argument is not stored.
 */
public final class ConfirmStopScanYesListener implements DialogInterface.OnClickListener {
    public ConfirmStopScanYesListener(MainScreen mainScreen) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        VirusScanner.getInstance().cancelScan();
    }
}
