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
		// The entries are taken out of the shared pool, so infections recorded meanwhile wait for
		// the next submit. Null means no infection was recorded, and nothing is sent.
		final List entries = SigQaReporter.takePool();
		if (entries != null) {

			Log.d("SigQA", "Sending Infection Report");

			// upload over a secure connection
			final HttpClient client = SystemInfo.createHttpClient(10000);

			HttpPost post = new HttpPost("https://scripts.vendor.example/cgi-bin/sigqa.pl");

			post.addHeader("User-Agent", "IMSA");
			post.addHeader("Content-Type", "application/x-www-form-urlencoded");

			List formFields = new ArrayList();

			formFields.add(new BasicNameValuePair("module", "1"));
			// sid is the low 64 bits of the device UUID, written as a signed decimal that can be
			// negative.
			formFields.add(new BasicNameValuePair("sid", Long.toString(
							DeviceInfo.getDeviceUuid().getLeastSignificantBits())));
			formFields.add(new BasicNameValuePair("vdb", Integer.toString(PreferencesManager
							.getInstance().getVDBVersion())));
			formFields.add(new BasicNameValuePair("t3", SystemInfo.parseVersionCode(
							PreferencesManager.getInstance().getEngineVersion())
							.toString()));
			formFields.add(new BasicNameValuePair("binaryname", 
							TorrilixApplication.getContext().getPackageName()));
			formFields.add(new BasicNameValuePair("version", DeviceInfo.getAppVersionCode().toString()));
			formFields.add(new BasicNameValuePair("osname", "ANDROID"));
			formFields.add(new BasicNameValuePair("osver", SystemInfo.parseVersionCode(
							Build.VERSION.RELEASE).toString()));
			formFields.add(new BasicNameValuePair("spver", Integer.toString(
							Build.VERSION.SDK_INT)));

			formFields.add(new BasicNameValuePair("is64bit", "0"));

			// The taken entries go ahead of the device fields, and the whole list is form-encoded
			// as UTF-8.
			formFields.addAll(0, entries);

			try {
				post.setEntity(new UrlEncodedFormEntity(formFields, "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
				SigQaReporter.restorePool(entries);
				return;
			}
			
			try
			{
				HttpResponse response = client.execute(post);
				// Only HTTP 200 drops the taken entries. Any other status, or an IOException, puts
				// them back for the next submit.
				if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					Log.d("SigQA", "Error sending HTTP request (" + response.getStatusLine().getReasonPhrase() + ")");
					SigQaReporter.restorePool(entries);
				} else {
					Log.d("SigQA", "Infection Report submitted");
					
					// Entries are numbered from 1 again once none waits
					SigQaReporter.submitted();
				} 
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				SigQaReporter.restorePool(entries);
			}
			catch (IOException e)
			{
				SigQaReporter.restorePool(entries);
			}
		}
	}

}
