package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torrilix.mobile.security.ServiceBoundActivity;

public final class TorrilixServiceConnection implements ServiceConnection
{
    private ServiceBoundActivity service;

    public TorrilixServiceConnection(final ServiceBoundActivity service)
    {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder)
    {
        // The binder must be a ServiceBinder, or this throws ClassCastException. Both fields are
        // set before the bound callback runs.
        this.service.torrilixService = ((ServiceBinder)binder).getService();
        this.service.isServiceBound = true;
        this.service.onTorrilixServiceBound();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName)
    {
        // The unbound callback runs while the service reference is still set.
        this.service.onTorrilixServiceUnbound();
        this.service.torrilixService = null;
        this.service.isServiceBound = false;
    }
}
