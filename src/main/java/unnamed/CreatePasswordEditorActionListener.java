/*
 * Editor action listener that runs the screen's checkPasswordAndGoOn when the action arrives with
 * a key event.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.torrilix.mobile.security.CreatePasswordScreen;

public final class CreatePasswordEditorActionListener implements TextView.OnEditorActionListener {
    private CreatePasswordScreen screen;

    public CreatePasswordEditorActionListener(CreatePasswordScreen createPasswordScreen) {
        this.screen = createPasswordScreen;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Actions delivered without a KeyEvent, as soft-keyboard IME actions usually are, are
        // ignored here.
        if (keyEvent != null) {
            this.screen.checkPasswordAndGoOn();
        }
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }
}
