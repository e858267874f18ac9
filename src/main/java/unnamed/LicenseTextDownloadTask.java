/*
 * Downloads the license text on a background thread and hands it to the license screen on the main
 * thread. An empty download is turned into null, so the screen gets null after a failed download.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

public final class LicenseTextDownloadTask extends AsyncTask {

    /** The screen to act on. */
    private LicenseAgreementScreen screen;

    /**
     * Constructs a task to be executed by the given screen.
     * 
     * @param screen    The screen to act on.
     */
    public LicenseTextDownloadTask(LicenseAgreementScreen screen) {
        this.screen = screen;
    }

    @Override
    protected final Object doInBackground(Object... urlArrayObject) {
        String[] urlArray = (String[]) urlArrayObject;

        // Exactly one URL is expected, because execute was given a one-element String array.
        assert urlArray.length == 1;

        final String url = urlArray[0];

        Log.d(LicenseAgreementScreen.TAG, "DownloadTask attempting to download license text");

        final String result = SystemInfo.fetchUrlContent(url, Integer.valueOf(10000));
        String failResult = null;

        if (result.equals("")) {
            Log.d(LicenseAgreementScreen.TAG, "Download failed, returning null");
            failResult = null;
        } else {
            Log.d(LicenseAgreementScreen.TAG, "Download succeeded");
            failResult = result;
        }

        return failResult;
    }

    @Override
    protected final void onPostExecute(Object licenseTextObject) {
        String licenseText = (String) licenseTextObject;

        // onPostExecute runs on the main thread, so the screen may update its views here;
        // licenseText is null after a failed download.
        screen.screen.onLoadComplete(licenseText);
    }
}
