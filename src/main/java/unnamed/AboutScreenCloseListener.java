/*
 * Dialog button listener that closes the about screen: any button press finishes the AboutScreen
 * it was built with, whatever button index arrives.
 */
package unnamed;

import android.content.DialogInterface;

import com.torrilix.mobile.security.AboutScreen;

public final class AboutScreenCloseListener implements DialogInterface.OnClickListener {
    private AboutScreen screen;

    public AboutScreenCloseListener(AboutScreen aboutScreen) {
        this.screen = aboutScreen;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.screen.finish();
    }
}
