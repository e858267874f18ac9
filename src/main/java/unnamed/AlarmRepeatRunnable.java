/*
 * While the service's static alarm flag stays set, each run repeats the alarm and reposts the
 * service's alarm runnable on its handler 1000 ms later. Once the flag is cleared, the next run
 * finishes the alarm and removes any pending alarm callbacks.
 */
package unnamed;

import com.torrilix.mobile.security.service.TorrilixService;

public final class AlarmRepeatRunnable implements Runnable {

  private TorrilixService service;

  public AlarmRepeatRunnable(TorrilixService service) {
    this.service = service;
  }

  public void run() {
    if( TorrilixService.alarmActive )
    {
      TorrilixService.repeatAlarm(service);
      TorrilixService.getHandler().postDelayed(TorrilixService.getAlarmRunnable(service), 1000L);
    } else
    {
      TorrilixService.finishAlarm(service);
      TorrilixService.getHandler().removeCallbacks(TorrilixService.getAlarmRunnable(service));
    }
  }
}
