package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.torrilix.mobile.security.MainScreen;
import com.torrilix.mobile.security.service.TorrilixService;

/**
 * Starts a scan with the method chosen in the scan mode dialog. The list closes itself.
 */
public final class ScanModeClickListener implements DialogInterface.OnClickListener {
    private MainScreen screen;

    public ScanModeClickListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The list shows ScanMethod.getAllTitles, so the position is the method's ordinal.
        ScanMethod method = ScanMethod.values()[which];
        Intent intent = new Intent(this.screen, TorrilixService.class);
        intent.setAction(TorrilixService.ACTION_SCAN);
        intent.putExtra(TorrilixService.EXTRA_SCAN_METHOD, method.ordinal());
        this.screen.startService(intent);
    }
}
