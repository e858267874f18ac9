/*
 * Builds the envelope once, in the constructor, from the password, and SoapRequest.execute posts
 * it with the setPassword action. Since onResponse ignores the body, the caller learns only the
 * outcome through the returned SoapResponse.
 */
package unnamed;

import android.util.Log;

/**
 * Operator web service call that stores the remote-control password (A1 edition).
 */
public class SetPasswordRequest extends SoapRequest {
	private final static String TAG = SetPasswordRequest.class.getSimpleName();
	private String requestBody =
			"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
				"<soapenv:Header/>" +
				"<soapenv:Body>" +
				"<cli:setPassword soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
				"<password xsi:type=\"xsd:string\"><![CDATA[%s]]></password>" +
				"</cli:setPassword>" +
				"</soapenv:Body>" +
				"</soapenv:Envelope>";

	@Override
	protected String getSoapAction() {
		return "setPassword";
	}

	@Override
	protected String getRequestBody() {
		return requestBody;
	}

	public SetPasswordRequest(String password) {
		Log.d(TAG, "Request: " + this.getSoapAction());

		// Splits "]]>" across two CDATA sections so the password cannot close the section.
		String escapedPassword = password == null ? null : password.replace("]]>", "]]]]><![CDATA[>");
		// The template holds a single %s and no other percent sign, so the password is its only
		// argument. A null password is formatted as the text null.
		requestBody = String.format(requestBody, escapedPassword);
	}

	@Override
	protected void onResponse(String response) {

	}

	@Override
	protected String getTag() {
		return TAG;
	}

}
