/*
 * Reports protection as always activated and reads the device's own number from the telephony
 * service.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torrilix.TorrilixApplication;

public final class PhoneNumberProvider extends ProtectionStatus {

    @Override
    protected final boolean checkActivated() {
        return true;
    }

    @Override
    protected final PhoneNumber fetchPhoneNumber() {
        Context context = TorrilixApplication.getContext();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // getLine1Number may return null or an empty string, and either value is wrapped as it is.
        return new PhoneNumber(manager.getLine1Number());
    }
}
