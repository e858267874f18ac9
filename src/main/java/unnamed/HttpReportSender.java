package unnamed;

import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.acra.ACRA;

/**
 * Sends a crash report as a form POST, with basic authentication when a user name is given.
 */
public final class HttpReportSender {

	private final String username;
	private final String password;

	/**
	 * @param username the user name, or null for no authentication
	 * @param password the password, or null
	 */
	public HttpReportSender(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * @param params the url-encoded form ("a=1&b=2")
	 */
	public void send(String url, String params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			if (username != null) {
				String credentials = username + ":" + (password == null ? "" : password);
				conn.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));
			}
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes("UTF-8"));
			out.close();
			Log.d(ACRA.LOG_TAG, "Report sent: HTTP " + conn.getResponseCode());
			conn.disconnect();
		} catch (IOException e) {
			Log.e(ACRA.LOG_TAG, "Could not send the report to " + url, e);
		}
	}
}
