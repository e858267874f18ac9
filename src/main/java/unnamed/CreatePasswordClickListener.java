/*
 * Button listener that delegates every click to CreatePasswordScreen.checkPasswordAndGoOn, the
 * same call the editor action listener makes.
 */
package unnamed;

import android.view.View;

import com.torrilix.mobile.security.CreatePasswordScreen;

public final class CreatePasswordClickListener implements View.OnClickListener {
    private CreatePasswordScreen screen;

    public CreatePasswordClickListener(CreatePasswordScreen createPasswordScreen) {
        this.screen = createPasswordScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.screen.checkPasswordAndGoOn();
    }
}
