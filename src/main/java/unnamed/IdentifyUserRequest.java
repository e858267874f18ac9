/*
 * Sends an identifyUser call with no parameters and parses the reply into a user status, a terms
 * text, a license key and a list of Tariff objects. The base class sends getRequestBody and passes
 * the reply text to onResponse. The getters are meaningful only after that; before it,
 * isLicenseMissing reports true because userStatus starts as NONE.
 */
package unnamed;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.xml.sax.InputSource;

//Request identifying the user and the available tariffs
public class IdentifyUserRequest extends SoapRequest {
	static final String TAG = IdentifyUserRequest.class.getSimpleName();
	
	private String userStatus = "NONE";
	private String agb = "";
	private String licenseKey = "";
	/**
	 * Raw list of Tariff objects, kept in the order their multiRef elements appear in the reply.
	 */
	private ArrayList tariffs = new ArrayList();
	
	@Override
	public String toString() {
		String result = "";
		
		result += "agb: " + agb + "\nuserStatus: " + userStatus + "\nlicenseKey: " + licenseKey;
		
		for(int i = 0; i < tariffs.size(); i++) {
			result += "\nTarif #" + i + ": " + tariffs.get(i);
		}
		
		return result;
	}
	
	@Override
	protected String getSoapAction() {
		return "identifyUser";
	}

	@Override
	protected String getRequestBody() {
		return "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:cli=\"http://client.webservice.msav.operator.example\">" +
			"<soapenv:Header/>" +
            "<soapenv:Body>" + 
      		"<cli:identifyUser soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"/>" + 
      		"</soapenv:Body>" +
      		"</soapenv:Envelope>";
	}

	@Override
	protected void onResponse(String response) {
		
		//Parse response
		//Store values -> through XPATH
		try {
			XPath xp = XPathFactory.newInstance().newXPath();
			// Each evaluation gets a fresh InputSource because one parse consumes the reader; an
			// absent element yields an empty string.
			agb = xp.evaluate("//agb", new InputSource(new StringReader(response)));
			licenseKey = xp.evaluate("//licenseKey", new InputSource(new StringReader(response)));
			userStatus = xp.evaluate("//userStatus", new InputSource(new StringReader(response)));
			
			Log.d(TAG, "IdentifyUserRequest userStatus: " + userStatus + "; agb: " + agb + "; licenseKey received: " + (licenseKey.length() != 0) + ";");
			
			//parse TARIFS
			int index = -1;
			while(true) {
				index++;
				
				// The parentheses make the 1-based position count across the whole document rather
				// than per parent. With two multiRef elements that have soc, indices 1 and 2 build
				// tariffs, and index 3 yields empty strings that end the loop.
				String descr = xp.evaluate("((//multiRef[soc])[" + (index+1) + "])/descr", new InputSource(new StringReader(response)));
				String soc = xp.evaluate("((//multiRef[soc])[" + (index+1) + "])/soc", new InputSource(new StringReader(response)));
				String demo = xp.evaluate("((//multiRef[soc])[" + (index+1) + "])/demo", new InputSource(new StringReader(response)));
				
				//dead end?
				if(descr.length() == 0 || soc.length() == 0 || demo.length() == 0)
					break;
				
				Tariff t = new Tariff(this, descr, soc, demo);
				tariffs.add(t);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public String getLicenseKey() {
		return licenseKey;
	}

	
	//Getter to determine whether there is a valid license
	public boolean isLicenseMissing() {
		// An empty status, as left when the reply has no userStatus element, counts as licensed;
		// only NONE and SUSPENDED return true.
		if(userStatus.equals("NONE") || userStatus.equals("SUSPENDED"))
			return true;
		else
			return false;
		
		
	}
	
	
	//Getter for tariffs
	public ArrayList getTariffs() {
		return tariffs;
	}

	@Override
	protected Integer getConnectionTimeout() {
		return 30000;
	}

	@Override
	protected String getTag() {
		return TAG;
	}
	
};
