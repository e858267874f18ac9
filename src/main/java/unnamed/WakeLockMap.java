package unnamed;

import android.os.PowerManager;

import com.torrilix.mobile.security.service.TorrilixService;

import java.util.HashMap;

/**
 * A raw HashMap of wake locks keyed by the service's tag constants; construction creates them but
 * does not acquire them.
 */
public final class WakeLockMap extends HashMap {

  private PowerManager powerManager;

  public WakeLockMap(TorrilixService service, PowerManager powerManager) {
    this.powerManager = powerManager;
    // The full lock also turns the screen on when acquired, through ACQUIRE_CAUSES_WAKEUP.
    put(TorrilixService.FULL_WAKE_LOCK_TAG, powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK  | PowerManager.ACQUIRE_CAUSES_WAKEUP, TorrilixService.FULL_WAKE_LOCK_TAG));
    // Two partial locks under separate tags can be held and released independently.
    put(TorrilixService.PARTIAL_WAKE_LOCK_TAG, powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TorrilixService.PARTIAL_WAKE_LOCK_TAG));
    put(TorrilixService.SECOND_PARTIAL_WAKE_LOCK_TAG, powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TorrilixService.SECOND_PARTIAL_WAKE_LOCK_TAG));
  }
}
