package unnamed;

import android.app.Activity;
import android.widget.TextView;

import com.torrilix.mobile.security.suite.R;

/**
 * Fills the remote command list of the setup summary and of the remote control help: one line per
 * command in the SMS form "command:password" that TorrilixSMSReceiver accepts.
 */
public final class SetupSummaryInitializer {

    /**
     * Each command is shown with the first of its accepted words.
     */
    private static final int[] COMMANDS = {
            R.array.remote_command_locate,
            R.array.remote_command_lock,
            R.array.remote_command_alarm,
            R.array.remote_command_wipe
    };

    public static void initialize(Activity activity) {
        TextView commandList = (TextView) activity.findViewById(R.id.textViewRemoteCommands);
        assert commandList != null;
        // The stored password is hashed, so a placeholder word stands in for it.
        String password = activity.getString(R.string.remote_command_password);
        StringBuilder text = new StringBuilder();
        for (int command : COMMANDS) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(activity.getResources().getStringArray(command)[0]).append(':').append(password);
        }
        commandList.setText(text);
    }
}
