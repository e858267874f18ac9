package unnamed;

import com.torrilix.mobile.security.RemoteControlPreferencesScreen;
import com.torrilix.mobile.security.common.PasswordDialog;

/**
 * Password dialog that guards the remote control settings. Cancel closes the settings screen, so
 * they stay hidden without the password; a correct password only closes the dialog.
 */
public final class RemoteControlPasswordDialog extends PasswordDialog {

  private RemoteControlPreferencesScreen screen;

  public RemoteControlPasswordDialog(RemoteControlPreferencesScreen theScreen) {
    super(theScreen);
    screen = theScreen;
  }

  // Called by the Cancel button after the dialog is dismissed
  @Override
  public void confirm() {
    screen.finish();
  }
}
