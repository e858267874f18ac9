/*
 * Supplies the protection status by taking the phone number from the license owner stored in
 * LicenseStore and by reporting activation as always on.
 */
package unnamed;

import com.torrilix.license.LicenseStore;

public class LicenseKeyProvider extends ProtectionStatus {

	private static final String TAG = LicenseKeyProvider.class.getSimpleName();
	
    /**
     * Returns the phone number, read from the current license.
     */
    @Override
    protected final PhoneNumber fetchPhoneNumber() {
        String owner = LicenseStore.getInstance().getOwner();
        return new PhoneNumber(owner);
    }

    @Override
    protected final boolean checkActivated() {
        return true;
    }
    
}
