package unnamed;

import android.view.View;

import com.torrilix.mobile.security.MainScreen;

public final class MainScreenDialogClickListener implements View.OnClickListener {
    private MainScreen scr;

    public MainScreenDialogClickListener(MainScreen mainScreen) {
        this.scr = mainScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Shows MainScreen dialog 4 through safeShowDialog.
        this.scr.safeShowDialog(4);
    }
}
