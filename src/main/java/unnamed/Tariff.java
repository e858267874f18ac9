/*
 * Holds one tariff parsed from an identifyUser reply: its description, its service code and a demo
 * flag.
 */
package unnamed;

import android.util.Log;

public final class Tariff {
	
	public final String description;
    public final String serviceCode;
    public boolean demo;

    Tariff(IdentifyUserRequest parent, String description, String serviceCode, String demo) {
        this.description = description;
        this.serviceCode = serviceCode;
        
        // The match ignores case: true, True and TRUE set demo, while any other text, such as 1 or
        // yes, leaves it false.
        if(demo.toUpperCase().equals("TRUE"))
        	this.demo = true;
        else
        	this.demo = false;


        Log.d(IdentifyUserRequest.TAG, "Tarif created: " + this.toString());
    }
    
    @Override
    public String toString() {
    	return "TARIF: isDemo: " + ((this.demo) ? "TRUE" : "FALSE") + "; soc: " + this.serviceCode + "; descr: " + this.description + ";";
    }
}
