/*
 * Builds the SOAP envelope for the deleteService call around a single service code; the reply
 * carries nothing this class reads.
 */
package unnamed;

import android.util.Log;

public class DeleteServiceRequest extends SoapRequest {
	private final static String TAG = DeleteServiceRequest.class.getSimpleName();
	/**
	 * Holds the template until the constructor overwrites it with the filled body that
	 * getRequestBody returns.
	 */
	private String requestBody = 
			"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
				"\t<soapenv:Header/>" +
	            "<soapenv:Body>" + 
	      		"<cli:deleteService soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + 
				"<soc xsi:type=\"xsd:string\">%s</soc>" + 
	      		"</cli:deleteService>" +
	      		"</soapenv:Body>" +
	      		"</soapenv:Envelope>";


	
	public DeleteServiceRequest(String soc) {
		// Checked only when Java assertions are enabled; otherwise a null code is formatted into
		// the body as the text null.
		assert(soc != null);
		
		Log.d(TAG, "deleteService; soc: " + soc);
		
		//Build request body
		requestBody = String.format(requestBody, soc);
	}
	
	@Override
	protected String getSoapAction() {
		return "deleteService";
	}

	@Override
	protected String getRequestBody() {
		return requestBody;
	}

	@Override
	protected void onResponse(String response) {	
	}

	@Override
	protected String getTag() {
		return TAG;
	}

}
