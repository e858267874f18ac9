package unnamed;

import android.os.Binder;

import com.torrilix.mobile.security.service.TorrilixService;

/**
 * The binder handed to local clients, so they get the service instance directly through
 * getService.
 */
public final class ServiceBinder extends Binder {
  private TorrilixService service;

  public ServiceBinder(TorrilixService service) {
    this.service = service;
  }

  public TorrilixService getService() {
    return service;
  }
}
