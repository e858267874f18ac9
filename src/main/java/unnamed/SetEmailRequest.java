/*
 * Builds the SOAP envelope for a setEmail call that carries one address; the reply is ignored.
 */
package unnamed;

import android.util.Log;

public class SetEmailRequest extends SoapRequest {
	private final static String TAG = SetEmailRequest.class.getSimpleName();
	private String requestBody = 
			"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
				"<soapenv:Header/>" +
	            "<soapenv:Body>" + 
	      		"<cli:setEmail soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + 
				"<email xsi:type=\"xsd:string\">%s</email>" +
	      		"</cli:setEmail>" +
	      		"</soapenv:Body>" +
	      		"</soapenv:Envelope>";
	
	@Override
	protected String getSoapAction() {
		return "setEmail";
	}

	@Override
	protected String getRequestBody() {
		return requestBody;
	}
	
	public SetEmailRequest(String email) {
		// Escaping replaces ampersands first so the entities from the later replacements are not
		// escaped again: a&b<c becomes a&amp;b&lt;c. The single %s then takes the escaped address,
		// and percent signs in it are not read as format codes.
		Log.d(TAG, "Request: " + this.getSoapAction());
		
		//user input must not change the XML structure
		String escapedEmail = email == null ? null : email.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// A null email becomes the text "null" in the body.
		requestBody = String.format(requestBody, escapedEmail);
	}

	@Override
	protected void onResponse(String response) {
		
	}

	@Override
	protected String getTag() {
		return TAG;
	}
	
}
