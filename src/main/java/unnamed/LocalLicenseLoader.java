/*
 * Loads the license text from bundled asset files and passes it straight to the screen's
 * onLoadComplete, on the calling thread. No dialog is supplied, since createDialog returns null.
 */
package unnamed;

import android.app.Dialog;
import android.util.Log;

import com.torrilix.mobile.security.LicenseScreen;
import com.torrilix.mobile.security.suite.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class LocalLicenseLoader extends LicenseDialogHandler {

    /** Debug TAG. */
    private static final String TAG = LocalLicenseLoader.class.getSimpleName();

    /**
     * Constructs the local loader.
     * 
     * @param screen    The license screen.
     */
    public LocalLicenseLoader(LicenseScreen screen) {
        super(screen);
    }

    @Override
    public final void performAction() {
        // licenseText is null when neither asset could be read, and it is passed on unchanged.
        String licenseText = readLicenseText();
        screen.onLoadComplete(licenseText);
    }

    /** Reads the text of the license from the local asset files. */
    private String readLicenseText() {
        Log.d(TAG, "Attempting to retrieve license text from local text file");

        String text = null;
        InputStream inputStream = null;

        try {
            Locale locale = Locale.getDefault();
            // The file name carries the default locale's language code: with German as the
            // default, the asset opened is licenseagreement_de.txt.
            inputStream = screen.getAssets().open(String.format("licenseagreement_%s.txt",
                                                                locale.getLanguage()));
        } catch (Exception e) {
            try {
                // Any failure to open the localized file falls back to the English asset; if that
                // fails too, the stream stays null and null is returned.
                inputStream = screen.getAssets().open(String.format("licenseagreement_%s.txt",
                                                                    "en"));
            } catch (Exception ex) {
                inputStream = null;
                Log.d(TAG, "getLicenseMessage", ex);
            }
        }

        try {
            if (inputStream != null) {
                StringBuilder stringBuilder = new StringBuilder();
                // Assets are decoded as UTF-8 whatever the platform default is.
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                try {
                    String i = null;

                    while ((i = bufferedReader.readLine()) != null) {
                        stringBuilder.append(i);
                        // readLine strips each line's own terminator and the system separator is
                        // appended after every line, the last one included, so a two-line file
                        // ends with a separator.
                        stringBuilder.append(System.getProperty("line.separator"));
                    }
                } finally {
                    // Closing the reader also closes the asset stream below it.
                    bufferedReader.close();
                }

                text = stringBuilder.toString();
            }
        } catch (Exception e) {
            // A read error partway through leaves text null, because text is set only after the
            // whole file has been read.
            Log.d(TAG, "getLicenseMessage", e);
        } finally {
            try {
                if (inputStream != null) {
                      inputStream.close();
                }
            } catch (IOException e2) {
                Log.d(TAG, "getLicenseMessage", e2);
            }
        }

        if (text == null) {
            Log.d(TAG, "Could not open local text file!");
        } else {
            Log.d(TAG, "Successfully opened and read local text file");
        }

        return text;
    }

    @Override
    public final Dialog createDialog() {
        return null;
    }

    @Override
    public final int getDialogId() {
        return R.layout.license_screen;
    }
}
