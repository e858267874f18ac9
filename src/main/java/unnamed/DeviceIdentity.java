/*
 * Gathers device identifiers once, in the constructor: the telephony device id, subscriber id,
 * line-one number and build product, with the hardware serial (read by reflection) as a fallback
 * id. The results stay in package-visible fields.
 */
package unnamed;

import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

final class DeviceIdentity
{
    public DeviceIdentity(Activity activity)
    {
        Context context = activity.getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(
            Context.TELEPHONY_SERVICE);
        String id = telephonyManager.getDeviceId();

        String serial = getSystemProperty(context, "ro.serialno", "Unknown");
        this.subscriberId = telephonyManager.getSubscriberId();
        this.phoneNumber = telephonyManager.getLine1Number();
        this.product = Build.PRODUCT;

        // Example: a device with a phone type keeps its telephony id. One with no radio and serial
        // "abc" gets "abc". One with no radio whose serial read fails gets the all-zero string, as
        // does an id that already equals it.
        this.emulator = (id != null) && (id.compareTo("000000000000000") == 0);
        // Devices without a radio fall back to the serial.
        if ((this.emulator) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE))
            this.deviceId = id;
        else if ((serial != null) && (!serial.equals("Unknown")))
            this.deviceId = serial;
        else
            this.deviceId = "000000000000000";
    }

    // reads a system property through the hidden android.os.SystemProperties class
    private static String getSystemProperty(Context context, String key, String defaultValue)
    {
        String value = defaultValue;
        try {
            Class systemProperties = context.getClassLoader().loadClass(
                "android.os.SystemProperties");

            Method getMethod = systemProperties.getMethod("get", new Class[] { String.class, String.class });

            // The method is static, so the receiver argument is ignored; any reflection failure
            // lands in the catch below, and the default is returned.
            value = (String)getMethod.invoke(systemProperties, new Object[] { key, defaultValue });
        }
        catch (Exception e) {
        }
        return value;
    }

    String product;
    String deviceId;
    String subscriberId;
    String phoneNumber;
    boolean emulator;
}
