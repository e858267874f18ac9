package unnamed;

/**
 * The application license vendors.
 *
 */
public enum LicenseVendor {

	// Google marketplace license
	GOOGLE, 
	
	// Samsung market license
	SAMSUNG, 
	
	// Undefined vendor
	UNDEFINED, 
	
	// License not installed
	NONE
}
