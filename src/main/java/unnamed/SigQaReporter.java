package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.common.Checksum;
import com.torrilix.mobile.security.common.PreferencesManager;
import com.torrilix.mobile.security.scanner.VirusScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Collects one group of form fields per infection while signature QA is on. It submits the pool
 * when a scan completes or fails.
 */
public final class SigQaReporter implements ScanListener {

	static List pool = null;
	private static int reportCounter = 0;
	private static SigQaReporter instance = null;
	
	public static SigQaReporter getInstance() {
        if (instance == null) {
        	instance = new SigQaReporter();
        }
        return instance;
    }
	
	private SigQaReporter() {
	}
	
	public final void register() {
		VirusScanner.getInstance().addListener(this);
	}
	
	@Override
	public final void onScanError(String message) {
		reportIfNeeded();
	}

	@Override
	public final void onScanStarted() {
	}

	@Override
	public final void onScanCompleted() {
		reportIfNeeded();
	}
	
	@Override
	public final void onInfectedRescanCompleted() {
	}

	@Override
	public final void onVirusRemoved() {
	}
	
	@Override
	public final void onScanProgress(ScanSummary summary) {
	}

	@Override
	public final void onVirusFound(String signature, final String path, String virusName, String packageName, int infectionId) {
		if (PreferencesManager.getInstance().isSigQaActive()) {
			// The package name is passed as the quarFileName argument, and signature must be a hex
			// number.
			addSignatureEntry(signature, path, virusName, packageName);
		}
	}
	
	private static synchronized List getPool() {
		if (pool == null) {
			pool = new ArrayList();
		}
		
		return pool;
	}
	
	static synchronized void clearPool() {
		pool = null;
		reportCounter = 0;
	}

	/** Takes the entries out of the pool for a submit; null when there are none. */
	static synchronized List takePool() {
		final List entries = pool;
		pool = null;
		return entries;
	}

	/** Puts the entries of a failed submit back, ahead of those recorded since. */
	static synchronized void restorePool(List entries) {
		getPool().addAll(0, entries);
	}

	/** After a successful submit, numbering starts at 1 again unless entries wait. */
	static synchronized void submitted() {
		if (pool == null) {
			reportCounter = 0;
		}
	}
	
	/**
	 * Returns an incremental number for each report entry.
	 */
	private static synchronized int nextReportId() {
		return ++reportCounter;
	}
	
	/**
	 * Adds the signature id, CRC64 checksum, file name, path and size of an
	 * infected file to the report pool.
	 */
	private static synchronized void addSignatureEntry(final String signatureId, final String filePath,
			final String virusName, final String quarFileName) {	
		// writes to pool
		List list = getPool();

		// signatureId is read as hex, so "1A" is sent as "26". A non-hex value, or one beyond int
		// range, throws NumberFormatException.
		Log.d("SigQA", "Adding " + virusName + " (signature " + signatureId + ") to pool.");

		// now collect info about file
		Integer sigid = Integer.parseInt(signatureId, 16);
		// Entries are keyed "<field>.<n>", with n counting from 1. The first infection adds
		// sigid.1, crc64.1, filename.1, path.1 and filesize.1.
		String number = Integer.toString(nextReportId());
		File file = new File(filePath);

		list.add(new BasicNameValuePair("sigid." + number, sigid.toString()));
		list.add(new BasicNameValuePair("crc64." + number, Checksum.toHexChecksum(filePath)));

		// use the quarantine file name if there is one
		if (quarFileName != null && !quarFileName.equals(""))
			list.add(new BasicNameValuePair("filename." + number, quarFileName));
		else
			list.add(new BasicNameValuePair("filename." + number, file.getName()));
		
		list.add(new BasicNameValuePair("path." + number, file.getPath()));
		list.add(new BasicNameValuePair("filesize." + number, Long.toString(file.length())));
	}
	
	private synchronized void reportIfNeeded() {
		// When QA is off, the pool and counter are dropped, so the next entry starts again at 1.
		if (!PreferencesManager.getInstance().isSigQaActive()) {
			clearPool();
		} else {
			new SigQaSubmitThread(this).start();
		}
	}	
}
