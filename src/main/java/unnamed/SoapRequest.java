package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

/**
 * A call of the operator web service (A1 edition): POSTs the SOAP envelope of getRequestBody
 * with the SOAPAction header getSoapAction and hands an HTTP 200 answer to onResponse.
 */
public abstract class SoapRequest {
	/** The operator's web service, on the host of the request namespace. */
	static final String ENDPOINT = "http://webservice.msav.operator.example/services/client";

	protected abstract String getSoapAction();

	/**
	 * @return the whole SOAP envelope
	 */
	protected abstract String getRequestBody();

	/**
	 * @param response the body of an HTTP 200 answer
	 */
	protected abstract void onResponse(String response);

	protected abstract String getTag();

	/**
	 * @return the connection timeout in ms, or null for the library default
	 */
	protected Integer getConnectionTimeout() {
		return null;
	}

	/**
	 * Called after every request, whatever its outcome.
	 */
	protected void onRequestFinished() {
	}

	/**
	 * Sends the request. A failed response carries the fault text of the answer, if any, as its
	 * status message.
	 */
	public SoapResponse execute() {
		SoapResponse result;
		HttpClient client = SystemInfo.createHttpClient(getConnectionTimeout());
		try {
			HttpPost post = new HttpPost(ENDPOINT);
			post.setHeader("SOAPAction", getSoapAction());
			post.setEntity(new StringEntity(getRequestBody(), ContentType.create("text/xml", "UTF-8")));
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == HttpStatus.SC_OK) {
				onResponse(body);
				result = new SoapResponse(ResponseCode.OK, "", "");
			} else {
				result = new SoapResponse(ResponseCode.FAILED, faultString(body), "HTTP " + status + " for " + getSoapAction());
			}
		} catch (IOException e) {
			result = new SoapResponse(ResponseCode.FAILED, "", e.toString());
		} finally {
			client.getConnectionManager().shutdown();
			onRequestFinished();
		}
		Log.d(getTag(), getSoapAction() + ": " + result.getStatus());
		return result;
	}

	/**
	 * @return the faultstring of a SOAP fault, or "" if the body holds none
	 */
	private static String faultString(String body) {
		try {
			return XPathFactory.newInstance().newXPath().evaluate("//faultstring", new InputSource(new StringReader(body)));
		} catch (Exception e) {
			return "";
		}
	}
}
