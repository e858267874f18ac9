/*
 * Builds the SOAP envelope for the addService call from an email, a password and a service code,
 * and reads a license key back from the reply. The constructor fills the template once. The base
 * class then takes the body from getRequestBody and passes the reply text to onResponse, after
 * which getLicenseKey returns the parsed key.
 */
package unnamed;

import android.util.Log;

import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

//Request adding a service
public class AddServiceRequest extends SoapRequest {
	private final static String TAG = AddServiceRequest.class.getSimpleName();
	private String licenseKey = "";
	
		/**
		 * Holds the template until the constructor overwrites it with the filled body; its three
		 * %s slots take email, password and service code in that order.
		 */
		private String requestBody = 
		"<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
			"\t<soapenv:Header/>" +
            "<soapenv:Body>" + 
      		"<cli:addService soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" + 
			"<email xsi:type=\"xsd:string\">%s</email>" +
			"<password xsi:type=\"xsd:string\"><![CDATA[%s]]></password>" +
			"<soc xsi:type=\"xsd:string\">%s</soc>" + 
      		"</cli:addService>" +
      		"</soapenv:Body>" +
      		"</soapenv:Envelope>";

		
		//Constructor
		//Arguments are the properties which get set
		public AddServiceRequest(String e, String p, String s) {
			Log.d(TAG, "Request: " + this.getSoapAction());
			//Build request body; user input must not change the XML structure
			String email = e == null ? null : e.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			// The password sits inside CDATA, so each ]]> is split across two CDATA sections:
			// x]]>y becomes x]]]]><![CDATA[>y, which parses back to x]]>y.
			String password = p == null ? null : p.replace("]]>", "]]]]><![CDATA[>");
			// A null email or password is formatted as the text null. Email escaping replaces
			// ampersands first so the entities from the later replacements stay intact: a<b&c
			// becomes a&lt;b&amp;c.
			requestBody = String.format(requestBody, email, password, s);
		}
		
		public String getLicenseKey() {
			return licenseKey;
		}

		@Override
		protected String getSoapAction() {
			return "addService";
		}

		@Override
		protected String getRequestBody() {
			return requestBody;
		}

		@Override
		protected void onResponse(String response) {
			
			//Parse response
			//Store values -> through XPATH
			try {
				XPath xp = XPathFactory.newInstance().newXPath();
				// Yields the text of the first licenseKey element, or an empty string when there
				// is none; on a parse error the key keeps its previous value.
				licenseKey = xp.evaluate("//licenseKey", new InputSource(new StringReader(response)));
				Log.d(TAG, "AddService: received license key");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

		@Override
		protected Integer getConnectionTimeout() {
			return 120000;
		}

		@Override
		protected String getTag() {
			return TAG;
		}
		
		
	};
