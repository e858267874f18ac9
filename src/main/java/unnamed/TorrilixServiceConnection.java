/*
 * Links a ServiceBoundActivity to TorrilixService. On connect it takes the service from the
 * binder, sets the bound flag and then calls the activity's bound hook. On disconnect it calls the
 * unbound hook first, while the service reference is still set, and only then clears both fields.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torrilix.mobile.security.ServiceBoundActivity;

public final class TorrilixServiceConnection implements ServiceConnection
{
    private ServiceBoundActivity activity;

    public TorrilixServiceConnection(final ServiceBoundActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder)
    {
        this.activity.torrilixService = ((ServiceBinder)binder).getService();
        this.activity.isServiceBound = true;
        this.activity.onTorrilixServiceBound();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName componentName)
    {
        this.activity.onTorrilixServiceUnbound();
        this.activity.torrilixService = null;
        this.activity.isServiceBound = false;
    }
}
