/*
 * Sends a text message to a destination when run, either as one SMS cut to the maximum septet
 * count or as a message split into parts. Nothing is sent when the destination is null or empty.
 * The service argument is not kept.
 */
package unnamed;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import com.torrilix.mobile.security.service.TorrilixService;

import java.util.ArrayList;

public final class SmsSenderRunnable implements Runnable {
  private String destination;
  private String message;
  private boolean singleSms;

  public SmsSenderRunnable(TorrilixService ikarusservice, String destination, String message, boolean singleSms) {
    this.destination = destination;
    this.message = message;
    this.singleSms = singleSms;
  }

  public void run()
  {
    Log.d(TorrilixService.getTag(), "Sending SMS to " + destination + ": " + message );
    assert message != null;
    if(destination != null && destination.length() != 0)
    {
      String messageTruncated = message;
      // Only single-SMS mode truncates: a 200-character message becomes its first 160 characters,
      // MAX_USER_DATA_SEPTETS.
      if(singleSms && message.length() > SmsMessage.MAX_USER_DATA_SEPTETS)
      {
        Log.e(TorrilixService.getTag(), "SMS Message length exceeded! Please fix in string ressources!");
        messageTruncated = message.substring(0, SmsMessage.MAX_USER_DATA_SEPTETS);
      }
      SmsManager smsManager = SmsManager.getDefault();
      if(singleSms)
      {
        smsManager.sendTextMessage(destination, null, messageTruncated, null, null);
      } else
      {
        // Multipart mode lets divideMessage split the full text into as many parts as it needs.
        ArrayList parts = smsManager.divideMessage(messageTruncated);
        smsManager.sendMultipartTextMessage(destination, null, parts, null, null);
      }
    }
  }
}
