package unnamed;

import android.os.Build;
import android.util.Log;

import com.torrilix.TorrilixApplication;
import com.torrilix.mobile.security.common.PreferencesManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

final class SigQaSubmitThread extends Thread {

	SigQaSubmitThread(SigQaReporter reporter) {
	}

	@Override
	public final void run() {
		// A null pool means no infection was recorded since the last successful submit, and
		// nothing is sent.
		if (SigQaReporter.pool != null) {

			Log.d("SigQA", "Sending Infection Report");

			// upload over a secure connection
			final HttpClient client = SystemInfo.createHttpClient(Integer.valueOf(10000));

			HttpPost post = new HttpPost("https://scripts.vendor.example/cgi-bin/sigqa.pl");

			post.addHeader("User-Agent", "IMSA");
			post.addHeader("Content-Type", "application/x-www-form-urlencoded");

			List tempList = new ArrayList();

			tempList.add(new BasicNameValuePair("module", "1"));
			// sid is the low 64 bits of the device UUID, written as a signed decimal that can be
			// negative.
			tempList.add(new BasicNameValuePair("sid", Long.valueOf(
							DeviceInfo.getDeviceUuid().getLeastSignificantBits()).toString()));
			tempList.add(new BasicNameValuePair("vdb", Integer.toString(PreferencesManager
							.getInstance().getVDBVersion())));
			tempList.add(new BasicNameValuePair("t3", SystemInfo.parseVersionCode(
							PreferencesManager.getInstance().getEngineVersion())
							.toString()));
			tempList.add(new BasicNameValuePair("binaryname", 
							TorrilixApplication.getContext().getPackageName()));
			tempList.add(new BasicNameValuePair("version", DeviceInfo.getAppVersionCode().toString()));
			tempList.add(new BasicNameValuePair("osname", "ANDROID"));
			tempList.add(new BasicNameValuePair("osver", SystemInfo.parseVersionCode(
							Build.VERSION.RELEASE).toString()));
			tempList.add(new BasicNameValuePair("spver", Integer.toString(
							Build.VERSION.SDK_INT)));

			tempList.add(new BasicNameValuePair("is64bit", "0"));

			// The device fields go into the same shared pool, and then the whole pool is
			// form-encoded as UTF-8.
			SigQaReporter.pool.addAll(tempList);

			try {
				post.setEntity(new UrlEncodedFormEntity(SigQaReporter.pool, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
				return;
			}
			
			try
			{
				HttpResponse response = client.execute(post);
				// The pool is cleared only on HTTP 200. Any other status, or an IOException, keeps
				// the entries for the next submit.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
					Log.d("SigQA", "Error sending HTTP request (" + response.getStatusLine().getReasonPhrase() + ")");
				else {
					Log.d("SigQA", "Infection Report submitted");
					
					// Clear entries pool
					SigQaReporter.clearPool();
				} 
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				// ignored
			}
		}
	}

}
