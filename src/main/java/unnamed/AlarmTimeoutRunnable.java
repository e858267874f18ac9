/*
 * Ends the alarm when run: it clears the static flag that AlarmRepeatRunnable checks, has the
 * service update its alarm state, and logs the timeout.
 */
package unnamed;

import android.util.Log;

import com.torrilix.mobile.security.service.TorrilixService;

public final class AlarmTimeoutRunnable implements Runnable {

  private TorrilixService service;

  public AlarmTimeoutRunnable(TorrilixService service) {
    this.service = service;
  }

  public void run() {
    TorrilixService.alarmActive = false;
    service.updateAlarm();
    Log.d(TorrilixService.getTag(), "Remote Control: Alarm has timed out.");
  }
}
