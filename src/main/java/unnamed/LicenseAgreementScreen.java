/*
 * Puts a loading message on the license screen and fetches the license text in the background from
 * a URL kept as a string resource. The task hands its result to the screen's onLoadComplete. The
 * dialog built here is for a failed download, and its single button closes the screen.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.suite.R;

public class LicenseAgreementScreen extends LicenseDialogHandler {

    /** Debug TAG. */
    final static String TAG = LicenseAgreementScreen.class.getSimpleName();

    /**
     * Constructs a handler for the given activity.
     * 
     * @param screen    The screen to act on.
     */
    public LicenseAgreementScreen(LicenseScreen screen) {
        super(screen);
    }

    @Override
    public final void performAction() {
        TextView mlic = (TextView) screen.findViewById(R.id.textViewLicense);
        mlic.setText(screen.getString(R.string.loading_license_agreement_text));

        LicenseTextDownloadTask downloadTask = new LicenseTextDownloadTask(this);
        // This String array becomes the task's varargs array as it is, which lets doInBackground
        // cast it back to String[].
        downloadTask.execute(new String[] { screen.getApplicationContext().getString(R.string.a1_agb_link) });
    }

    @Override
    public final int getDialogId() {
        return R.layout.license_screen_a1;
    }

    @Override
    public final Dialog createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(screen,
                                                                                      R.style.AlertDialog));

        // Back cannot dismiss this dialog. OK dismisses it and finishes the screen, with a back
        // press first when setup is not completed.
        builder.setMessage(screen.getText(R.string.license_agreement_download_error))
               .setCancelable(false)
               .setTitle(screen.getText(R.string.license_agreement_no_network))
               .setPositiveButton(screen.getResources().getString(R.string.button_ok),
                                  new LicenseAgreementCloseListener(this)
                                 );

        return builder.create();
    }
}
