/*
 * A raw HashMap that keys the four remote command resource array ids to the service's matching
 * REMOTE_COMMAND constants.
 */
package unnamed;

import com.torrilix.mobile.security.service.TorrilixService;
import com.torrilix.mobile.security.suite.R;

import java.util.HashMap;

public final class RemoteCommandMap extends HashMap {
  public RemoteCommandMap() {
    put(R.array.remote_command_wipe, TorrilixService.REMOTE_COMMAND_WIPE);
    put(R.array.remote_command_alarm, TorrilixService.REMOTE_COMMAND_ALARM);
    put(R.array.remote_command_lock, TorrilixService.REMOTE_COMMAND_LOCK);
    put(R.array.remote_command_locate, TorrilixService.REMOTE_COMMAND_LOCATE);
  }
}
