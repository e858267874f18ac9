/*
 * Builds the SOAP envelope for a sendEmail call from a subject, a body text and a plain-text flag;
 * the reply is not read.
 */
package unnamed;

import android.util.Log;

public class SendEmailRequest extends SoapRequest {
	private final static String TAG = SendEmailRequest.class.getSimpleName();
	private String text = "";
	
	private String requestBody = 
		"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
			"\t<soapenv:Header/>" +
            "<soapenv:Body>" + 
      		"<cli:sendEmail soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + 
			"<subject xsi:type=\"xsd:string\">%s</subject>" +
			"<text xsi:type=\"xsd:string\">%s</text>" +
			"<isPlain xsi:type=\"xsd:boolean\">%s</isPlain>" + 
      		"</cli:sendEmail>" +
      		"</soapenv:Body>" +
      		"</soapenv:Envelope>";

	
	@Override
	protected String getSoapAction() {
		return "sendEmail";
	}

	@Override
	protected String getRequestBody() {
		return requestBody;
	}
	
	public SendEmailRequest(String subject, String text, boolean isPlain) {
		Log.d(TAG, "Request: " + this.getSoapAction());
		
		// Wrapping the text in CDATA lets HTML markup in it pass as character data instead of XML
		// elements; a null text becomes the word null inside the section.
		this.text = "<![CDATA[" + text + "]]>";
		
		
		// isPlain is written as true or false, matching the xsd:boolean type in the template.
		requestBody = String.format(requestBody, subject, this.text, String.valueOf(isPlain));
	}

	@Override
	protected void onResponse(String response) {}

	@Override
	protected void onRequestFinished() {}

	@Override
	protected String getTag() {
		return TAG;
	}
	
}
